/*
 * Home screen that starts a location fix, fetches a list of adverts and rotates their titles
 * through a tip line, and opens other screens when its menu entries are tapped. onCreate binds
 * views in initViews before calling initEvents, because initEvents ends by firing the advert
 * request whose reply writes into mTipTv. The located city is sent to the server to look up a city
 * code, and both are stored through ConfigUtils. The title bar's right label switches between
 * login and logout according to the stored user id. Advert rotation is split between a Timer
 * thread that advances the index and mTimeHandler, which applies the title on the main thread;
 * onDestroy cancels both.
 */
package com.pribetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.pribetec.R;
import com.pribetec.activity.company.CompLoginActivity;
import com.pribetec.activity.company.CompanyCenterActivity;
import com.pribetec.activity.consult.ConsultIndexActivity;
import com.pribetec.activity.more.MoreIndexActivity;
import com.pribetec.activity.query.QueryIndexActivity;
import com.pribetec.model.AdvModel;
import com.pribetec.model.CityInfoModel;
import com.pribetec.model.NetError;
import com.pribetec.util.AppUpdateUtil;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.util.config.ConfigUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends LocationActivity implements
		View.OnClickListener {
	private TextView mJobSearchTv;
	private TextView mCompanyIndexTv, mJobInfoTv, mSmallRecruitTv, mDoWorkTv;
	private TextView mResumeCenterTv, mMyPribetecTv;
	private TextView mApplyRecordTv, mMoreInfoTv;
	private TextView mTipTv;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * is always treated as a first press.
	 */
	private long mFirstClickTime;
	private TextView mAdvOneTv, mAdvTwoTv, mAdvThreeTv, mAdvFourTv;
	private ArrayList<AdvModel> mAdvLists;
	/**
	 * Index into mAdvLists of the advert now shown; advanced on the timer thread.
	 */
	private int mCurrentIndex = 0;
	private Timer mBackTimer = null;
	private MyBackTimerTask mBackTimerTask;
	/**
	 * Advert last picked by the rotation, set on the timer thread and read by mTimeHandler on the
	 * main thread.
	 */
	private AdvModel mCurrentAdv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		handleNotification();
		// 判断版本更新
		AppUpdateUtil.UpdateExecute(mContext, false);
		initViews();
		initEvents();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes handleNotification read the new notification's extras
		// rather than those that first launched the activity.
		setIntent(intent);
		handleNotification();
	}

	/**
	 * When the intent carries an activityName extra, loads that class by name and opens it with
	 * all the intent's extras passed on; a name that resolves to no class is only printed and
	 * nothing opens.
	 */
	private void handleNotification() {
		if (getIntent().getStringExtra("activityName") != null) {
			try {
				IntentUtil.redirect(
						this,
						Class.forName(getIntent().getStringExtra("activityName")),
						getIntent().getExtras());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void initViews() {
		// 设置标题
		setTitleNameImgVisible(R.drawable.icon_title_img);
		// 设置登录
		setRightTvValue("登录");
		// 设置定位
		setLeftLocationValueAndDrawable("", R.drawable.icon_arrow_down);
		// The fix arrives in onLocationSuccess, which stops location after the first result.
		startLocation();
		mBackTimer = new Timer();
		mBackTimerTask = new MyBackTimerTask();
		mAdvLists = new ArrayList<AdvModel>();
		mJobSearchTv = (TextView) findViewById(R.id.main_job_serch_tv);
		mCompanyIndexTv = (TextView) findViewById(R.id.main_company_index_tv);
		mJobInfoTv = (TextView) findViewById(R.id.main_job_info_tv);
		mSmallRecruitTv = (TextView) findViewById(R.id.main_small_recruit_tv);
		mDoWorkTv = (TextView) findViewById(R.id.main_do_work_tv);
		mResumeCenterTv = (TextView) findViewById(R.id.main_resume_center_tv);
		mMyPribetecTv = (TextView) findViewById(R.id.main_my_pribetec_tv);
		mApplyRecordTv = (TextView) findViewById(R.id.main_apply_record_tv);
		mMoreInfoTv = (TextView) findViewById(R.id.main_more_info_tv);
		mTipTv = (TextView) findViewById(R.id.main_tip_tv);
		mAdvOneTv = (TextView) findViewById(R.id.adv_one_tv);
		mAdvTwoTv = (TextView) findViewById(R.id.adv_two_tv);
		mAdvThreeTv = (TextView) findViewById(R.id.adv_three_tv);
		mAdvFourTv = (TextView) findViewById(R.id.adv_four_tv);
	}

	@Override
	public void onLocationSuccess(BDLocation location) {
		String city = location.getCity();
		// Drops the final character of the reported city name, so a four-character name is looked
		// up and shown as three characters.
		city = city.substring(0, city.length() - 1);
		// 调取城市数据代码
		getCityCode(city);
		setLeftLocationValueAndDrawable(city, R.drawable.icon_arrow_down);
		stopLocation();
	}

	/**
	 * Posts {"city": city} to the getCityCode service. On success it stores the city name and the
	 * reply's citycode field; on failure nothing is stored, so earlier values stay.
	 */
	private void getCityCode(final String city) {
		JSONObject obj = new JSONObject();
		obj.put("city", city);
		VolleyDelegate delegate = new VolleyDelegate();
		delegate.addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				JSONObject obj = JSON.parseObject(result);
				ConfigUtils.setSelectCity(mContext, city);
				ConfigUtils.setSelectCode(mContext, obj.getString("citycode"));
			}

			@Override
			public void onFail(NetError err) {

			}
		}, "getCityCode", obj.toJSONString());
	}

	@Override
	public void onRightLoginListener() {
		// An empty stored user id means nobody is signed in, so the label opens LoginActivity;
		// otherwise the tap logs out by clearing the stored user and resetting the label.
		if (ConfigUserUtils.getUserId(mContext).equals("")) {
			IntentUtil.redirect(this, LoginActivity.class);
		} else {
			ConfigUserUtils.clearUserInfo(mContext);
			setRightTvValue("登录");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Reply from SelectLocationActivity, started with this request code by
			// OnLeftLocationListener; the chosen city's CityStr replaces the location label.
			case AppConfig.REQUEST_CITY:
				if (data != null) {
					CityInfoModel mCityInfo = (CityInfoModel) data
							.getSerializableExtra("cityInfo");
					setLeftLocationValueAndDrawable(mCityInfo.CityStr,
							R.drawable.icon_arrow_down);
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// Runs on every resume, so coming back from LoginActivity after signing in shows the
		// logout label.
		if (ConfigUserUtils.getUserId(mContext).equals("")) {
			setRightTvValue("登录");
		} else {
			setRightTvValue("注销");
		}
	}

	@Override
	protected void initEvents() {
		mJobSearchTv.setOnClickListener(this);
		mCompanyIndexTv.setOnClickListener(this);
		mJobInfoTv.setOnClickListener(this);
		mSmallRecruitTv.setOnClickListener(this);
		mDoWorkTv.setOnClickListener(this);
		mResumeCenterTv.setOnClickListener(this);
		mMyPribetecTv.setOnClickListener(this);
		mApplyRecordTv.setOnClickListener(this);
		mMoreInfoTv.setOnClickListener(this);
		mTipTv.setOnClickListener(this);
		mAdvOneTv.setOnClickListener(this);
		mAdvTwoTv.setOnClickListener(this);
		mAdvThreeTv.setOnClickListener(this);
		mAdvFourTv.setOnClickListener(this);
		// Runs last, so every view, including mTipTv that the reply writes to, is already bound
		// and wired.
		initData();
	}

	/**
	 * Fetches the adverts from getMobileAdvertisement with an empty JSON body and parses each
	 * array element into an AdvModel. The first advert's title goes straight into the tip line and
	 * becomes mCurrentAdv. The timer and task are rebuilt if they have been nulled. Rotation is
	 * scheduled only when at least one advert arrived: first after 1000 ms, then every 3000 ms.
	 */
	private void initData() {
		VolleyDelegate delegate = new VolleyDelegate();
		delegate.addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				JSONArray arrays = JSON.parseArray(result);
				for (int i = 0; i < arrays.size(); i++) {
					AdvModel model = JSON.parseObject(arrays.getString(i),
							AdvModel.class);
					if (i == 0) {
						mTipTv.setText(model.title);
						mCurrentAdv = model;
					}
					mAdvLists.add(model);
				}
				if (mBackTimerTask == null) {
					mBackTimerTask = new MyBackTimerTask();
				}
				if (mBackTimer == null) {
					mBackTimer = new Timer();
				}
				if (!mAdvLists.isEmpty()) {
					mBackTimer.schedule(mBackTimerTask, 1000, 3000);
				}
			}

			@Override
			public void onFail(NetError err) {

			}
		}, "getMobileAdvertisement", new JSONObject().toString());
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.main_tip_tv:
			// An empty stored company code opens company login, and any other value opens the
			// company centre; the first advert slot below uses the same rule.
			if ("".equals(ConfigUtils.getCompCode(mContext))) {
				IntentUtil.redirect(mContext, CompLoginActivity.class);
			} else {
				IntentUtil.redirect(mContext, CompanyCenterActivity.class);
			}
			break;
		case R.id.main_job_serch_tv:
			IntentUtil.redirect(this, SearchJobActivity.class);
			break;
		case R.id.main_company_index_tv:
			IntentUtil.redirect(this, CompanyIndexActivity.class);
			break;
		case R.id.main_job_info_tv:
			IntentUtil.redirect(this, JobGroupListActivity.class);
			break;
		case R.id.main_small_recruit_tv:
			IntentUtil.redirect(this, SmallRecruitActivity.class);
			break;
		case R.id.main_do_work_tv:
			IntentUtil.redirect(this, DoWorkActivity.class);
			break;
		case R.id.main_resume_center_tv:
			// This entry and the next two need a signed-in user; with an empty user id they only
			// show a sign-in prompt.
			if (!ConfigUserUtils.getUserId(mContext).equals("")) {
				IntentUtil.redirect(this, ResumeCenterActivity.class);
			} else {
				ToastUtils.showMessage(mContext, "请先登录");
			}
			break;
		case R.id.main_my_pribetec_tv:
			if (!ConfigUserUtils.getUserId(mContext).equals("")) {
				IntentUtil.redirect(this, MyPribetecActivity.class);
			} else {
				ToastUtils.showMessage(mContext, "请先登录");
			}
			break;
		case R.id.main_apply_record_tv:
			if (!ConfigUserUtils.getUserId(mContext).equals("")) {
				IntentUtil.redirect(this, ApplyRecordActivity.class);
			} else {
				ToastUtils.showMessage(mContext, "请先登录");
			}
			break;
		case R.id.main_more_info_tv:
			IntentUtil.redirect(this, MoreInfoActivity.class);
			break;
		case R.id.adv_one_tv:
			if ("".equals(ConfigUtils.getCompCode(mContext))) {
				IntentUtil.redirect(mContext, CompLoginActivity.class);
			} else {
				IntentUtil.redirect(mContext, CompanyCenterActivity.class);
			}
			break;
		case R.id.adv_two_tv:
			IntentUtil.redirect(mContext, QueryIndexActivity.class);
			break;
		case R.id.adv_three_tv:
			IntentUtil.redirect(mContext, ConsultIndexActivity.class);
			break;
		case R.id.adv_four_tv:
			IntentUtil.redirect(mContext, MoreIndexActivity.class);
			break;
		}
	}

	@Override
	public void OnLeftLocationListener() {
		IntentUtil.redirect(this, SelectLocationActivity.class, AppConfig.REQUEST_CITY);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms close the activity. The first press, or one after a
			// longer gap, shows a toast and records its time, and a second press inside the window
			// calls finish. Back-key down events are not passed to the superclass, and the method
			// returns false for them.
			long secondTime = System.currentTimeMillis();
			if (secondTime - mFirstClickTime > 2000) {
				Toast.makeText(mContext, "再次点击退出应用", Toast.LENGTH_SHORT).show();
				mFirstClickTime = secondTime;
			} else {
				finish();
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
			flag = super.dispatchKeyEvent(event);
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	/**
	 * Created along with the activity on the main thread, so it can update mTipTv, which the Timer
	 * thread does not touch directly; message 0 shows the title of mCurrentAdv.
	 */
	Handler mTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mTipTv.setText(mCurrentAdv.title);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the Timer's own thread every 3000 ms and moves the index one step, wrapping at the
	 * end. With three adverts it goes 0, 1, 2, 0; with one advert it stays at 0. The first advert
	 * is already on show, so the first tick shows index 1.
	 */
	class MyBackTimerTask extends TimerTask {
		@Override
		public void run() {
			if (mCurrentIndex != (mAdvLists.size() - 1)) {
				mCurrentIndex += 1;
			} else {
				mCurrentIndex = 0;
			}
			mCurrentAdv = mAdvLists.get(mCurrentIndex);
			mTimeHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the task and the timer stops further ticks once the activity is gone; the
		// fields are nulled so that initData would build new ones.
		if (mBackTimerTask != null) {
			mBackTimerTask.cancel();
			mBackTimerTask = null;
		}
		if (mBackTimer != null) {
			mBackTimer.cancel();
			mBackTimer = null;
		}
	}
}
