/*
 * Collects a user's basic resume details (name, phone, gender, city, birthday and years of work
 * experience) into one ResumePersonInfo and posts it to the "saveResume" service when the title
 * bar's right action is pressed. When the launching intent carries a non-empty "resumecode", the
 * stored record is first fetched with "getResume" and shown in the fields; otherwise a fresh
 * record that defaults to male is filled in. Gender and experience are set by taps and a list
 * dialog, and the birthday by a date dialog that reuses mCalendar. The city comes back from
 * SelectLocationActivity through onActivityResult.
 */
package com.pribetec.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.CityInfoModel;
import com.pribetec.model.NetError;
import com.pribetec.model.response.ResumePersonInfo;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.view.bridge.ISelectDateListener;
import com.pribetec.view.bridge.ISelectItemListener;
import com.pribetec.view.dialog.ListArrayDialog;
import com.pribetec.view.dialog.SelectDateDialog;

import java.util.Calendar;

/**
 * 输入个人基本信息
 */
public class InputPersonalInfoActiivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Shows a label from AppConfig.WORK_EXP, while the record keeps the chosen index plus one, so
	 * a stored 0 means nothing was picked.
	 */
	private TextView mWorkYearsTv;
	private TextView mManTv;
	private TextView mWomanTv;
	private TextView mCityTv;
	private TextView mBirthdayTv;
	private TextView mVerifyPhoneTv;

	private EditText mPhoneEt;
	private EditText mNameEt;

	/**
	 * Last city returned by the location picker; its CityStr and CityCode are copied into
	 * mPersonInfo.
	 */
	private CityInfoModel mCityInfo;

	/**
	 * Starts at the current time and is then updated on each pick, so the date dialog reopens at
	 * the last chosen birthday.
	 */
	private Calendar mCalendar;
	/**
	 * The single record that every handler edits and that is serialized on save; a successful
	 * getResume replaces it wholesale, so choices made before the response arrives are
	 * overwritten.
	 */
	private ResumePersonInfo mPersonInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_personal_info);
		// initViews has to run first because initEvents attaches listeners to the views it looks
		// up.
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("个人信息");
		setRightTvValue("保存");

		mCalendar = Calendar.getInstance();

		mPhoneEt = (EditText) findViewById(R.id.input_person_info_phone_et);
		mNameEt = (EditText) findViewById(R.id.person_name_et);

		mManTv = (TextView) findViewById(R.id.input_person_info_man);
		mWomanTv = (TextView) findViewById(R.id.input_person_info_woman);
		mCityTv = (TextView) findViewById(R.id.input_person_info_select_city);
		mBirthdayTv = (TextView) findViewById(R.id.input_person_info_select_birthday);
		mWorkYearsTv = (TextView) findViewById(R.id.input_person_info_select_exper_years);
		mVerifyPhoneTv = (TextView) findViewById(R.id.input_person_info_verify_phone);
	}

	@Override
	protected void initEvents() {

		mManTv.setOnClickListener(this);
		mWomanTv.setOnClickListener(this);
		mCityTv.setOnClickListener(this);
		mBirthdayTv.setOnClickListener(this);
		mWorkYearsTv.setOnClickListener(this);
		mVerifyPhoneTv.setOnClickListener(this);

		// Created here before any fetch so the click handlers always have a record to write into,
		// even for a new resume.
		mPersonInfo = new ResumePersonInfo();
		// 默认男
		mPersonInfo.sex = 1;

		// 有简历id ：修改，不为空，没有创建新的简历
		if (null != getIntent().getExtras()) {
			// A non-empty code means an existing resume is being edited; an empty string means a
			// new one is being created.
			if (!getIntent().getStringExtra("resumecode").equals("")) {
				// 初始化数据
				initData();
			}
		}

	}

	/**
	 * Sends {"resumecode": ...} to getResume behind a progress dialog; on success the whole
	 * response is parsed as ResumePersonInfo and pushed into the views.
	 */
	private void initData() {

		JSONObject objParam = new JSONObject();
		objParam.put("resumecode", getIntent().getStringExtra("resumecode"));

		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();

				mPersonInfo = JSON.parseObject(result,ResumePersonInfo.class);
				// 1 marks man and 0 marks woman, matching onClick; any other value leaves both
				// icons as the layout drew them.
				if (mPersonInfo.sex == 1) {
					// 男
					setDrawableLeft(R.drawable.icon_status_selected, mManTv);
					setDrawableLeft(R.drawable.icon_status_unselect, mWomanTv);
				} else if (mPersonInfo.sex == 0) {
					// 女
					setDrawableLeft(R.drawable.icon_status_selected, mWomanTv);
					setDrawableLeft(R.drawable.icon_status_unselect, mManTv);
				}
				
				mBirthdayTv.setText(mPersonInfo.birthday);
				mCityTv.setText(mPersonInfo.city);
				// 工作年限按 position + 1 保存
				if (mPersonInfo.workexperience > 0) {
					// Reverses the +1 used when saving: workexperience 3 shows WORK_EXP[2], and 0
					// is skipped so the field stays blank.
					mWorkYearsTv.setText(AppConfig.WORK_EXP[mPersonInfo.workexperience - 1]);
				}
				mNameEt.setText(mPersonInfo.realname);
				mPhoneEt.setText(mPersonInfo.mobile);
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getResume", objParam.toJSONString());
	}

	/**
	 * Only uid, name and phone are copied in here; gender, city, birthday and experience were
	 * already written into mPersonInfo by their handlers. Success closes the screen, and failure
	 * keeps it open with the entered data.
	 */
	@Override
	public void onRightLoginListener() {
		// 保存个人信息
		mPersonInfo.uid = ConfigUserUtils.getUserId(mContext);
		mPersonInfo.realname = mNameEt.getText().toString();
		mPersonInfo.mobile = mPhoneEt.getText().toString();

		// Converts every field of the record, including ones never set, into the request body.
		JSONObject objParam = (JSONObject) JSON.toJSON(mPersonInfo);

		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();

				ToastUtils.showMessage(mContext, "保存成功");
				finish();
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				dismissProgressDialog();
			}
		}, "saveResume", objParam.toJSONString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择男
		case R.id.input_person_info_man:
			mPersonInfo.sex = 1;
			setDrawableLeft(R.drawable.icon_status_selected, mManTv);
			setDrawableLeft(R.drawable.icon_status_unselect, mWomanTv);
			break;
		// 选择女
		case R.id.input_person_info_woman:
			mPersonInfo.sex = 0;
			setDrawableLeft(R.drawable.icon_status_selected, mWomanTv);
			setDrawableLeft(R.drawable.icon_status_unselect, mManTv);
			break;
		//选择生日
		case R.id.input_person_info_select_birthday:

			showDateDialog();

			break;
		// 验证手机号码
		case R.id.input_person_info_verify_phone:
			String phoneStr = mPhoneEt.getText().toString();

			// Only an empty field is rejected; the number's format is not checked here.
			if ("".equals(phoneStr)) {
				ToastUtils.showMessage(mContext, "手机号码不能为空");
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putString("phone", phoneStr);

			IntentUtil.redirect(mContext, VerifyPhoneActivity.class, bundle);
			break;
		// 选择城市
		case R.id.input_person_info_select_city:

			// Started for a result with REQUEST_CITY so that onActivityResult can tell the city
			// answer apart.
			IntentUtil.redirect(this, SelectLocationActivity.class,
					AppConfig.REQUEST_CITY,
					new Bundle());
			break;
		// 选择工作年限
		case R.id.input_person_info_select_exper_years:

			showWorkYearDialog();
			break;

		default:

			break;
		}
	}

	private void showWorkYearDialog() {

		ListArrayDialog dialog = new ListArrayDialog(mContext);
		dialog.setTitle("请选择工作年限");
		dialog.setmSelectItemListener(new ISelectItemListener() {

			@Override
			public void onSelectData(String value, int position) {
				mWorkYearsTv.setText(value);
				// Stores position + 1: the first entry (position 0) is saved as 1, which keeps 0
				// free to mean "not chosen".
				mPersonInfo.workexperience = (position + 1);
			}
		});

		dialog.setData(AppConfig.WORK_EXP);
		dialog.show();

	}

	/**
	 * 日期选择器
	 */
	private void showDateDialog() {
		SelectDateDialog dialog = new SelectDateDialog(mContext);
		dialog.setTitle("请选择日期");
		dialog.setCalendar(mCalendar);
		dialog.setmSelectDateListener(new ISelectDateListener() {

			@Override
			public void onSelectData(int year, int month, int day) {
				mCalendar.set(Calendar.YEAR, year);
				mCalendar.set(Calendar.MONTH, month);
				mCalendar.set(Calendar.DAY_OF_MONTH, day);

				// Calendar months are zero-based, so 1 is added: year 1990, month 4, day 7 becomes
				// "1990-5-7", with no zero padding.
				mPersonInfo.birthday = year + "-" + (month + 1) + "-" + day;
				mBirthdayTv.setText(year + "-" + (month + 1) + "-" + day);
			}
		});
		dialog.show();
	}

	private void setDrawableLeft(int resId, TextView textView) {
		// setCompoundDrawables draws nothing unless bounds are set, so the bounds are set to the
		// drawable's minimum size first.
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
		textView.setCompoundDrawablePadding(10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, which leaves the previous city in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 选择城市返回
			case AppConfig.REQUEST_CITY:
				if (null != data) {
					mCityInfo = (CityInfoModel) data
							.getSerializableExtra("cityInfo");

					mCityTv.setText(mCityInfo.CityStr);
					mPersonInfo.city = mCityInfo.CityStr;
					mPersonInfo.citycode = mCityInfo.CityCode;
				}

				break;

			default:
				break;
			}
		}

	}

}
