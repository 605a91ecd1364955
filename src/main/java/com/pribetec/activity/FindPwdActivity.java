/*
 * Resets a password through an SMS check: the device generates the code, asks the server to text
 * it with "sendSMS", and later compares the typed code locally before sending "resetPassword". The
 * send callback sets mSmsCode, mSendSmsCodeTime and mIsSendSmsCode, which the submit branch reads,
 * so a send must succeed before a submit can pass. A Timer task lowers mCheckCount once a second
 * and posts to mTimeHandler, which updates the button label on the main thread and resets it at
 * zero.
 */
package com.pribetec.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.SmsUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;

import java.util.Timer;
import java.util.TimerTask;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText mPhoneEt , 
					 mPwdEt, mVerifyCodeEt,
					 mResurePwdEt;
	private TextView mVerifyCodeTv;
	private Button mSubmitBtn;
	/**
	 * Code generated on the device; compared with the typed code at submit and cleared when
	 * sending fails.
	 */
	private String mSmsCode;
	/**
	 * Wall-clock milliseconds of the last successful send, used for the expiry check.
	 */
	private long mSendSmsCodeTime;
	/**
	 * Seconds left in the resend countdown shown on the label.
	 */
	private int mCheckCount = 60;
	/**
	 * Set only by a successful send; submit refuses to proceed while false.
	 */
	private boolean mIsSendSmsCode = false;
	
	private MyBackTimerTask mBackTimerTask;
	private Timer mBackTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		setTitleValue("找回密码");
		mVerifyCodeTv = (TextView) findViewById(R.id.find_pwd_verify_code_tv);
		mVerifyCodeEt = (EditText) findViewById(R.id.find_pwd_verify_code_et);
		mPhoneEt = (EditText) findViewById(R.id.find_pwd_phone_et);
		mPwdEt = (EditText) findViewById(R.id.find_pwd_pwd_et);
		mSubmitBtn = (Button) findViewById(R.id.find_pwd_submit_btn);
		mResurePwdEt = (EditText) findViewById(R.id.find_pwd_resure_pwd_et);
		// Timer and task are created up front; resetVerifyTv nulls them and the code-button click
		// recreates them for the next countdown.
		mBackTimer = new Timer();
		mBackTimerTask = new MyBackTimerTask();
	}
	
	@Override
	protected void initEvents() {
		mVerifyCodeTv.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_pwd_verify_code_tv:
			String phoneStr = mPhoneEt.getText().toString();
			// Requires exactly 11 digits, a 1 then 3-9; "13812345678" passes, "12812345678" fails
			// on the second digit.
			if (!phoneStr.matches("^[1]{1}[3-9]{1}[0-9]{9}")) {
				ToastUtils.showMessage(mContext, "请输入正确的手机号码");
			}else {
				sendSmsCode();
				// The button is disabled and the countdown starts at once, before the send
				// returns; a failed send stops it through resetVerifyTv.
				mVerifyCodeTv.setEnabled(false);
				mCheckCount = 60;
				mVerifyCodeTv.setText("重获验证码(" + mCheckCount +")");
				mVerifyCodeTv.setTextColor(Color.GRAY);
				if (mBackTimerTask == null) {
					mBackTimerTask = new MyBackTimerTask();
				}
				if (mBackTimer == null) {
					mBackTimer = new Timer();
				}
				// First tick after one second, then every second, so the label reaches zero after
				// 60 ticks.
				mBackTimer.schedule(mBackTimerTask, 1000, 1000);
			}
			break;
		case R.id.find_pwd_submit_btn:
			String userName = mPhoneEt.getText().toString();
			String verifyCode = mVerifyCodeEt.getText().toString();
			String newPwd = mPwdEt.getText().toString();
			String surePwd = mResurePwdEt.getText().toString();
			
			if (!mIsSendSmsCode) {
				ToastUtils.showMessage(mContext, "请先获取验证码");
				return;
			}
			
			if (!userName.matches("^[1]{1}[3-9]{1}[0-9]{9}") || userName.indexOf("@") != -1) {
				ToastUtils.showMessage(mContext, "用户名错误");
				return;
			}
			
			// mSmsCode is non-null here because the flag checked above is set only after a code
			// was generated.
			if (!mSmsCode.equals(verifyCode)) {
				ToastUtils.showMessage(mContext, "验证码错误");
				return;
			}
			// Elapsed milliseconds since the successful send are compared with
			// AppConfig.EFFECTIVE_TIME.
			if (System.currentTimeMillis() - mSendSmsCodeTime > AppConfig.EFFECTIVE_TIME) {
				ToastUtils.showMessage(mContext, "验证码超时，请重新获取");
				return;
			}
			
			// Together the three checks require 6-16 letters or digits with at least one of each:
			// "abc123" passes, "123456" and "abcdef" are rejected.
			if (!newPwd.matches("[0-9a-zA-Z]{6,16}")) {
				ToastUtils.showMessage(mContext, "密码长度是6-16位");
				return;
			}
			
			if (newPwd.matches("[0-9]{6,16}")) {
				ToastUtils.showMessage(mContext, "密码需由数字加字母组成");
				return;
			}
			
			if (newPwd.matches("[a-zA-Z]{6,16}")) {
				ToastUtils.showMessage(mContext, "密码需由数字加字母组成");
				return;
			}
			
			if (!newPwd.equals(surePwd)) {
				ToastUtils.showMessage(mContext, "确认密码不一致");
				return;
			}
			
			JSONObject objParam = new JSONObject();
			objParam.put("username", userName);
			objParam.put("password", newPwd);
			objParam.put("smscode", verifyCode);
			
			showProgressDialog();
			
			new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
				
				@Override
				public void onSuccess(String result) {
					dismissProgressDialog();
					ToastUtils.showMessage(mContext, "修改密码成功,请重新登录");
					IntentUtil.redirect(mContext, LoginActivity.class);
					finish();
				}
				
				@Override
				public void onFail(NetError err) {
					dismissProgressDialog();
					ToastUtils.showMessage(mContext, err.ErrorMsg);
				}
			}, "resetPassword", objParam.toJSONString());
			
			break;

		default:
			break;
		}
		
	}
	
	private void sendSmsCode() {
		String phoneStr = mPhoneEt.getText().toString();
		if (!phoneStr.matches("^[1]{1}[3-9]{1}[0-9]{9}")) {
			ToastUtils.showMessage(mContext, "请输入正确的手机号码");
			return;
		}
		JSONObject smsParam = new JSONObject();
		// The code is generated before the request, so mSmsCode holds it while the send is still
		// pending.
		mSmsCode = SmsUtil.generateVerifyCode();
		smsParam.put("sms", mSmsCode);
		smsParam.put("mobile", phoneStr);
		smsParam.put("templettype", "c147");
		
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				ToastUtils.showMessage(mContext, "验证码已发送");
				// Expiry is timed from the server's confirmation, not from the tap.
				mSendSmsCodeTime = System.currentTimeMillis();
				mIsSendSmsCode = true;
				// Locking the phone field keeps the submitted number equal to the one the code was
				// sent to.
				mPhoneEt.setEnabled(false);
			}
			
			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				// Clearing the code and the flag keeps a code that was never delivered from
				// passing at submit.
				mSmsCode = "";
				mIsSendSmsCode = false;
				resetVerifyTv();
			}
		}, "sendSMS", smsParam.toJSONString());
	}
	
	// Updates the countdown label each tick; resets the button when it reaches zero
	Handler mTimeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Zero ends the countdown; otherwise the new count is shown. The handler is
				// created with the activity, so this runs on the main thread.
				if (mCheckCount == 0) {
					resetVerifyTv();
				}else {
					mVerifyCodeTv.setText("重获验证码(" + mCheckCount +")");
				}
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Both are cancelled and nulled because a cancelled Timer or TimerTask cannot be scheduled
	 * again; the next countdown builds fresh ones.
	 */
	private void resetVerifyTv() {
		if( mBackTimerTask!= null) {
			mBackTimerTask.cancel();
			mBackTimerTask = null;
		}
		
		if (mBackTimer != null) {
			mBackTimer.cancel();
			mBackTimer = null;
		}
		mVerifyCodeTv.setTextColor(getResources().getColor(R.color.blue_color_selector));
		mVerifyCodeTv.setText("获取验证码");
		mVerifyCodeTv.setEnabled(true);
	}
	
	class MyBackTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's background thread, so it only updates the count and leaves the
			// label change to the handler.
			mCheckCount = mCheckCount - 1;
			mTimeHandler.sendEmptyMessage(0);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so ticks do not keep posting after the activity is gone.
		if (mBackTimer != null) {
			mBackTimer.cancel();
		}
	}
}
