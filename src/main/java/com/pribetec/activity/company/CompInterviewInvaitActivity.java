/*
 * Sends an interview invitation. The interviewee's name, company code and apid all come from the
 * launching intent. The user picks a date, types a location and content, and submit checks that
 * all three are present before posting them with "sendInterview". The screen closes only when the
 * send succeeds. Reset clears the two text fields but keeps the chosen date.
 */
package com.pribetec.activity.company;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.view.bridge.ISelectDateListener;
import com.pribetec.view.dialog.SelectDateDialog;

import java.util.Calendar;

/**
 * 企业面试邀请Acrivity
 */
public class CompInterviewInvaitActivity extends BaseActivity {
	
	private TextView mResetMsgTv;//重置信息
	private TextView mSubmitMsgTv;//提交信息
	private TextView mInvaitTimeTv;//时间
	
	private TextView mInterviewerTv;//面试人
	private EditText mContentEt;//内容
	private EditText mLocationEt;//面试地点
	
	/**
	 * Seeds the date dialog; each pick is written back, so reopening the dialog starts at the last
	 * chosen date.
	 */
	private Calendar mCalendar;//日历实体类
	/**
	 * Stays null until a date is picked, which the submit check relies on to reject a missing
	 * time.
	 */
	private String mInvaitTimeStr;//面试时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_invait_interview);
		setTitleValue("面试邀请");	
		
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mCalendar = Calendar.getInstance();
		
		mResetMsgTv = (TextView) findViewById(R.id.invait_reset_content_tv);
		mSubmitMsgTv = (TextView) findViewById(R.id.invait_submit_content_tv);
		mInvaitTimeTv = (TextView) findViewById(R.id.invait_interview_time_tv);
		
		mInterviewerTv = (TextView) findViewById(R.id.invait_interviewer_name);
		mLocationEt = (EditText) findViewById(R.id.invait_interview_locaiton_tv);
		mContentEt = (EditText) findViewById(R.id.invait_content_et);
		mInterviewerTv.setText(getIntent().getStringExtra("interviewer"));
	}

	@Override
	protected void initEvents() {
		mResetMsgTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The picked date is not cleared, so a reset invitation still carries the earlier
				// time.
				mContentEt.setText("");
				mLocationEt.setText("");
			}
		});
		mInvaitTimeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SelectDateDialog dialog = new SelectDateDialog(mContext);
				dialog.setTitle("请选择日期");
				dialog.setCalendar(mCalendar);
				dialog.setmSelectDateListener(new ISelectDateListener() {
					
					@Override
					public void onSelectData(int year, int month, int day) {
						mCalendar.set(Calendar.YEAR, year);
						// month arrives zero-based as Calendar.MONTH expects; the text adds 1
						// without zero padding, so month 0 and day 5 end in "-1-5".
						mCalendar.set(Calendar.MONTH, month);
						mCalendar.set(Calendar.DATE, day);
						
						mInvaitTimeTv.setText(year + "-" + (month + 1) + "-" + day);
						mInvaitTimeStr = year + "-" + (month + 1) + "-" + day;
					}
				});
				dialog.show();
			}
		});
		mSubmitMsgTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String content = mContentEt.getText().toString();
				String location = mLocationEt.getText().toString();
				
				// Checked in order content, location, time; only the first missing value is
				// reported.
				if ("".equals(content)) {
					ToastUtils.showMessage(mContext, "提交内容不可为空");
				}
				else if ("".equals(location)) {
					ToastUtils.showMessage(mContext, "面试地址不可为空");
				}
				else if (mInvaitTimeStr == null || mInvaitTimeStr.equals("")) {
					ToastUtils.showMessage(mContext, "面试时间不可为空");
				}
				else {
					JSONObject objParam = new JSONObject();
					// Both identifiers come from the launching intent rather than stored config,
					// so the caller must supply them.
					objParam.put("companycode", getIntent().getStringExtra("companycode"));
					objParam.put("apid", getIntent().getStringExtra("apid"));
					objParam.put("interviewaddress", location);
					objParam.put("interviewtime", mInvaitTimeStr);
					objParam.put("content", content);
					
					showProgressDialog();
					new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
						
						@Override
						public void onSuccess(String result) {
							dismissProgressDialog();
							ToastUtils.showMessage(mContext, "发送成功");
							// On failure the activity stays open with the input intact, so the
							// user can resend.
							finish();
						}
						
						@Override
						public void onFail(NetError err) {
							dismissProgressDialog();
							ToastUtils.showMessage(mContext, err.ErrorMsg);
						}
					}, "sendInterview", objParam.toJSONString());
				}
			}
		});
	}
}
