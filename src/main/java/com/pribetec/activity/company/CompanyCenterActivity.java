/*
 * Company home screen. It shows three counters and a set of entries that each open another company
 * screen. The counters are fetched from "getCompanyData" with the stored company code in onResume,
 * so they reload on first show and every time the user comes back from a sub-screen. A single
 * onClick handles every registered entry and maps view ids to target activities. The right title
 * button logs out: it opens the login screen, blanks the stored company code and name, and closes
 * this screen.
 */
package com.pribetec.activity.company;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.activity.more.MoreIndexActivity;
import com.pribetec.model.NetError;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUtils;

public class CompanyCenterActivity extends BaseActivity implements View.OnClickListener {
	private TextView mResumeManagerTv; //简历管理
	private TextView mJobManagerTv; //职位管理
	private TextView mCollectResumeTv; //收藏简历
	private TextView mCompInfoTv; //企业信息
	private TextView mUpdatePwdTv; //密码修改
	private TextView mMoreInfoTv; //更多信息
	private TextView mSearchResumeTv; //简历搜索
	private TextView mCompServiceTv; //商家服务
	private TextView mOutSourceServiceTv; //外包服务
	
	/**
	 * These three counters are filled only from the server reply in initData.
	 */
	private TextView mResumeCountTv; //收到简历数量
	private TextView mVisibleJobTv; //可见职位数量
	private TextView mLetterCountTv; //已发信件数量
	
	/**
	 * These layouts wrap the counters and are clickable, opening the matching list screens.
	 */
	private LinearLayout mReceiveResumeLayout; //收到简历
	private LinearLayout mVisibleJobLayout; //可见职位
	private LinearLayout mLetterLayout; //已发信件
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_center);
		
		setTitleValue("企业中心");
		// onRightLoginListener below is the override that handles this logout button.
		setRightTvValue("注销");
		
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		mResumeManagerTv = (TextView) findViewById(R.id.comp_center_resume_manager_tv);
		mJobManagerTv = (TextView) findViewById(R.id.comp_center_job_manager_tv);
		mCollectResumeTv = (TextView) findViewById(R.id.comp_center_collect_resume_tv);
		mCompInfoTv = (TextView) findViewById(R.id.comp_center_comp_info_tv);
		mUpdatePwdTv = (TextView) findViewById(R.id.comp_center_update_pwd_tv);
		mMoreInfoTv = (TextView) findViewById(R.id.comp_center_more_info_tv);
		mSearchResumeTv = (TextView) findViewById(R.id.comp_center_resume_search_tv);
		mCompServiceTv = (TextView) findViewById(R.id.comp_center_comp_service_tv);
		mOutSourceServiceTv = (TextView) findViewById(R.id.comp_center_outsourcing_service_tv);
		
		mResumeCountTv = (TextView) findViewById(R.id.comp_center_receive_resume_tv);
		mVisibleJobTv = (TextView) findViewById(R.id.comp_center_visible_job_tv);
		mLetterCountTv = (TextView) findViewById(R.id.comp_center_letter_tv);
		
		mReceiveResumeLayout = (LinearLayout) findViewById(R.id.comp_center_receive_resume_layout);
		mVisibleJobLayout = (LinearLayout) findViewById(R.id.comp_center_visible_job_layout);
		mLetterLayout = (LinearLayout) findViewById(R.id.comp_center_letter_layout);
	}

	@Override
	protected void initEvents() {
		mReceiveResumeLayout.setOnClickListener(this);
		mLetterLayout.setOnClickListener(this);
		mVisibleJobLayout.setOnClickListener(this);
		
		mResumeManagerTv.setOnClickListener(this);
		mJobManagerTv.setOnClickListener(this);
		mCollectResumeTv.setOnClickListener(this);
		mCompInfoTv.setOnClickListener(this);
		mUpdatePwdTv.setOnClickListener(this);
		mMoreInfoTv.setOnClickListener(this);
		mSearchResumeTv.setOnClickListener(this);
		mCompServiceTv.setOnClickListener(this);
		mOutSourceServiceTv.setOnClickListener(this);
	}

	@Override
	public void onRightLoginListener() {
		// The login screen is started first; the stored code and name are then blanked, so later
		// screens read empty values.
		IntentUtil.redirect(mContext, CompLoginActivity.class);
		
		ConfigUtils.setCompCode(mContext, "");
		ConfigUtils.setCompName(mContext, "");
		
		// Closing this screen means it is not left underneath the login screen.
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading here rather than in onCreate keeps the counts current after actions taken in
		// the sub-screens.
		initData();
	}
	
	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("companycode", ConfigUtils.getCompCode(mContext));
		
		showProgressDialog();
		
		VolleyDelegate delegate = new VolleyDelegate();
		delegate.addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				
				// Each value gets a unit suffix; a key missing from the reply shows as "null"
				// before the suffix, because getString returns null and string concatenation
				// prints it.
				JSONObject obj = JSON.parseObject(result);
				mResumeCountTv.setText(obj.getString("resumecount") + "份");
				mVisibleJobTv.setText(obj.getString("positioncount") + "个");
				mLetterCountTv.setText(obj.getString("messagecount") + "封");
			}
			
			@Override
			public void onFail(NetError err) {
				// On failure the counters keep whatever text they showed before.
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				dismissProgressDialog();
			}
		}, "getCompanyData", objParam.toJSONString());
	}
	
	@Override
	public void onClick(View v) {
		// Two entries lead to the same screen in two cases: the visible-job counter and job
		// management both open CompManageJobActivity, and the received-resume counter and resume
		// management both open CompManageResumeActivity.
		switch (v.getId()) {
		case R.id.comp_center_visible_job_layout: //可见职位
			// 进入可见职位界面
			IntentUtil.redirect(mContext, CompManageJobActivity.class);
			break;
		case R.id.comp_center_receive_resume_layout: //收到简历
			// 进入收到简历界面
			IntentUtil.redirect(mContext, CompManageResumeActivity.class);
			break;
		case R.id.comp_center_letter_layout: //已发信件
			IntentUtil.redirect(mContext, CompLetterListActivity.class);
			break;
		case R.id.comp_center_job_manager_tv: //职位管理
			IntentUtil.redirect(mContext, CompManageJobActivity.class);
			break;
		case R.id.comp_center_resume_manager_tv: //简历管理
			IntentUtil.redirect(mContext, CompManageResumeActivity.class);
			break;
		case R.id.comp_center_collect_resume_tv: //收藏简历
			IntentUtil.redirect(mContext, CompCollectResmeActivity.class);
			break;
		case R.id.comp_center_comp_info_tv: //企业信息
			IntentUtil.redirect(mContext, CompInfoActivity.class);
			break;
		case R.id.comp_center_update_pwd_tv: //密码修改
			IntentUtil.redirect(mContext, CompUpdatePwdActivity.class);
			break;
		case R.id.comp_center_more_info_tv: //更多信息
			IntentUtil.redirect(mContext, MoreIndexActivity.class);
			break;
		case R.id.comp_center_resume_search_tv: //简历搜索
			IntentUtil.redirect(mContext, CompSearchResumeActivity.class);
			break;
		// Clicks on the merchant-service and outsourcing entries match no case and end here
		// without action.
		default:
			break;
		}
	}
}
