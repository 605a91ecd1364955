/*
 * Shows the signed-in user's account page: the phone number, the email, counts of saved jobs,
 * applications and resume views, and rows that lead to account and resume screens. onCreate binds
 * views and listeners once, while onResume calls initData on every return to the screen. initData
 * fetches the figures again through a VolleyDelegate getUserInfo request and redraws them from the
 * parsed UserModel. Both network calls send the stored user id as uid in a JSON body. Each call
 * shows a progress dialog that its success and failure callbacks both dismiss.
 */
package com.pribetec.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.model.UserModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUserUtils;

public class MyPribetecActivity extends BaseActivity implements OnClickListener {

	private LinearLayout mManagerLetterLayout; //招聘专员
	private LinearLayout mRefreshResumeLayout; //刷新简历
	private LinearLayout mVerifyPhoneLayout; //验证手机
	private LinearLayout mEditEmailLayout; 	//修改邮箱
	private LinearLayout mUpdatePwdLayout;		// 修改密码
	private LinearLayout mResumeQrCodeLayout; // 二维码名片
	
	private TextView mMyCollectCountTv;
	private TextView mApplyRecodeTv;
	private TextView mResumeBrowseCountTv;
	
	private TextView mNickNameTv;
	private TextView mEmailTv;
	
	/**
	 * Holds the model parsed from the latest getUserInfo reply and is null until the first reply
	 * arrives.
	 */
	private UserModel mUserInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pribetec);
		initViews();
		initEvents();
	}

	protected void initViews() {
		setTitleValue("我的邦芒");
		
		mNickNameTv = (TextView) findViewById(R.id.pribetec_user_name_tv);
		mEmailTv = (TextView) findViewById(R.id.pribetec_email_tv);
		
		mMyCollectCountTv = (TextView) findViewById(R.id.pribetec_my_collect_tv);
		mApplyRecodeTv = (TextView) findViewById(R.id.pribetec_apply_recode_tv);
		mResumeBrowseCountTv = (TextView) findViewById(R.id.pribetec_resume_browse_count_tv);
		
		mManagerLetterLayout = (LinearLayout) findViewById(R.id.pribetec_manager_letter_layout);
		mRefreshResumeLayout = (LinearLayout) findViewById(R.id.pribetec_refresh_resume_layout);
		mVerifyPhoneLayout = (LinearLayout) findViewById(R.id.pribetec_verify_phone_layout);
		mEditEmailLayout = (LinearLayout) findViewById(R.id.pribetec_edit_email_layout);
		mUpdatePwdLayout = (LinearLayout) findViewById(R.id.pribetec_update_pwd_layout);
		mResumeQrCodeLayout = (LinearLayout) findViewById(R.id.pribetec_resume_qr_code_layout);
	}

	protected void initEvents() {
		mManagerLetterLayout.setOnClickListener(this);
		mRefreshResumeLayout.setOnClickListener(this);
		mVerifyPhoneLayout.setOnClickListener(this);
		mEditEmailLayout.setOnClickListener(this);
		mUpdatePwdLayout.setOnClickListener(this);
		mResumeQrCodeLayout.setOnClickListener(this);
		
		// The saved-job and application counts are clickable text views, so they go through the
		// same onClick switch as the layouts.
		mMyCollectCountTv.setOnClickListener(this);
		mApplyRecodeTv.setOnClickListener(this);
	}

	/**
	 * Fetching here rather than in onCreate redraws the page each time the user comes back from a
	 * screen opened from it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("uid", ConfigUserUtils.getUserId(mContext));
		
		showProgressDialog();
		VolleyDelegate delegate = new VolleyDelegate();
		delegate.addRequest(mContext, new ResponseCallback(){
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				mUserInfo =JSON.parseObject(result, UserModel.class);
				
				mNickNameTv.setText(mUserInfo.PhoneNo);
				// A null or empty email hides the email line. Otherwise the line is made visible
				// again, which also undoes a hide left by an earlier load.
				if (mUserInfo.EmailStr == null || "".equals(mUserInfo.EmailStr)) {
					mEmailTv.setVisibility(View.GONE);
				} else {
					mEmailTv.setVisibility(View.VISIBLE);
					mEmailTv.setText(mUserInfo.EmailStr);
				}
				
				// The count and its label are joined by a newline, and only the digits are
				// coloured. For CollectJobNum 12 the text starts with 12, and the span covers
				// indices 0 to 2, leaving the label uncoloured.
				SpannableString spanStr = new SpannableString(mUserInfo.CollectJobNum+"\n收藏");
				ForegroundColorSpan countColorSpan = new ForegroundColorSpan(Color.rgb(108, 201, 182));
				spanStr.setSpan(countColorSpan, 0, String.valueOf(mUserInfo.CollectJobNum).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   
				mMyCollectCountTv.setText(spanStr);
				
				SpannableString spanStr1 = new SpannableString(mUserInfo.ApplyJobNum+"\n申请");
				// The same span object is applied again to the second string. Its end comes from
				// this count's own length, so for ApplyJobNum 105 it covers indices 0 to 3.
				spanStr1.setSpan(countColorSpan, 0, String.valueOf(mUserInfo.ApplyJobNum).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   
				mApplyRecodeTv.setText(spanStr1);
				// The resume-view count is shown as plain text with a suffix and gets no colour
				// span.
				mResumeBrowseCountTv.setText(mUserInfo.ResumeBrowseNum + "次");
			}
			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getUserInfo", objParam.toJSONString());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.pribetec_my_collect_tv:
			IntentUtil.redirect(mContext, JobCollectDirActivity.class);
			break;
		case R.id.pribetec_apply_recode_tv:
			IntentUtil.redirect(mContext, ApplyRecordActivity.class);
			break;
		case R.id.pribetec_manager_letter_layout:
			IntentUtil.redirect(mContext, ManagerLetterActivity.class);
			break;
		case R.id.pribetec_refresh_resume_layout:
			refreshResume();
			break;
		case R.id.pribetec_verify_phone_layout:
			IntentUtil.redirect(mContext, VerifyPhoneActivity.class);
			break;
		case R.id.pribetec_edit_email_layout:
			IntentUtil.redirect(mContext, EditEmailActivity.class);
			break;
		case R.id.pribetec_update_pwd_layout:
			IntentUtil.redirect(mContext, UpdatePwdActivity.class);
			break;
		case R.id.pribetec_resume_qr_code_layout:
			IntentUtil.redirect(mContext, ResumeQrCodeActivity.class);
			break;
		}
	}

	/**
	 * Sends a getResumeBaseInfo request with the stored uid and an empty resumetitle; on success
	 * it only shows a toast and closes the progress dialog.
	 */
	private void refreshResume() {
		JSONObject objParam = new JSONObject();
		objParam.put("uid", ConfigUserUtils.getUserId(mContext));
		objParam.put("resumetitle", "");
		
		showProgressDialog();
		VolleyDelegate delegate = new VolleyDelegate();
		delegate.addRequest(mContext, new ResponseCallback(){
			@Override
			public void onSuccess(String result) {
				ToastUtils.showMessage(mContext, "刷新成功");
				dismissProgressDialog();
			}
			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				// Error code 6 gets a fixed prompt to create a new resume instead of the server's
				// message; any other code shows err.ErrorMsg.
				if (err.ErrorCode == 6)  {
					ToastUtils.showMessage(mContext, "请创建新简历");
				} else {
					ToastUtils.showMessage(mContext, err.ErrorMsg);
				}
			}
		}, "getResumeBaseInfo", objParam.toJSONString());
	}
}
