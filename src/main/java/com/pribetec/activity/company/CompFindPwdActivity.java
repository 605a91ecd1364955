/*
 * Resets a password after confirming the user controls a mobile number. Tapping the code label
 * checks the number and calls sendSmsCode, which generates a code on the device and sends it with
 * the number to "getVrifiyCode". It also starts a 60-second countdown: a TimerTask decrements
 * mCheckCount on the timer thread and posts to mTimeHandler, which updates the label on the main
 * thread. Submitting needs a confirmed send, a matching code that has not expired, and a valid,
 * matching password before "resetPassword" is called. The hint mentions email and username, but
 * both paths accept only a number that matches the mobile regex.
 */
package com.pribetec.activity.company;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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

public class CompFindPwdActivity extends BaseActivity implements View.OnClickListener{
	private String mSmsCode;
	private EditText mVerifyCodeEt, mPhoneEt, mPwdEt, mResurePwdEt;
	private Button mSubmitBtn;
	private TextView mVerifyCodeTv;
    private Timer mBackTimer;
    private MyBackTimerTask mBackTimerTask;
    /**
     * Seconds left in the countdown; reset to 60 on each send.
     */
    private int mCheckCount = 60;
    /**
     * Set only after the server confirms the send; submit refuses to proceed until then.
     */
    private boolean mIsSendSmsCode = false;
    /**
     * Time in milliseconds of the confirmed send, compared against AppConfig.EFFECTIVE_TIME on
     * submit.
     */
    private long mSendSmsCodeTime;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
    	initViews();
		initEvents();
	}

	@Override
	protected void initViews(){
		setTitleValue("找回密码");
		mVerifyCodeTv = (TextView) findViewById(R.id.find_pwd_verify_code_tv);
		mVerifyCodeEt = (EditText) findViewById(R.id.find_pwd_verify_code_et);
		mPhoneEt = (EditText) findViewById(R.id.find_pwd_phone_et);
		mPwdEt = (EditText) findViewById(R.id.find_pwd_pwd_et);
		mSubmitBtn = (Button) findViewById(R.id.find_pwd_submit_btn);
		mResurePwdEt = (EditText) findViewById(R.id.find_pwd_resure_pwd_et);
		mBackTimer = new Timer();
        mBackTimerTask = new MyBackTimerTask();
        mPhoneEt.setHint("请输入手机号/邮箱/用户名");
        mPhoneEt.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	@Override
	protected void initEvents(){
		mVerifyCodeTv.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.find_pwd_verify_code_tv:
				// The regex needs a leading 1, then 3-9, then nine digits, 11 in all: 13812345678
				// passes, but 12812345678 fails on its second digit.
				if (!mPhoneEt.getText().toString().matches("^[1]{1}[3-9]{1}[0-9]{9}")) {
					ToastUtils.showMessage(mContext, "请输入正确的手机号码");
				} else {
					sendSmsCode();
					// The countdown starts before the server replies; if the send fails,
					// resetVerifyTv stops it and re-enables the label.
					mVerifyCodeTv.setEnabled(false);
					mCheckCount = 60;
					mVerifyCodeTv.setText("重获验证码(" + mCheckCount + ")");
					mVerifyCodeTv.setTextColor(Color.GRAY);
					// Both are recreated here because resetVerifyTv cancels and nulls them: a
					// cancelled Timer cannot schedule again, and a TimerTask cannot be scheduled
					// twice.
					if (mBackTimerTask == null)
						mBackTimerTask = new MyBackTimerTask();
					if (mBackTimer == null)
						mBackTimer = new Timer();
					// First tick after 1 s, then one every 1 s.
					mBackTimer.schedule(mBackTimerTask, 1000, 1000);
				}
				break;
				
			case R.id.find_pwd_submit_btn:
				String mPhoneStr = mPhoneEt.getText().toString();
				String mVerifyStr = mVerifyCodeEt.getText().toString();
				String mNewPwd = mPwdEt.getText().toString();
				String mSurePwd = mResurePwdEt.getText().toString();
				
				if (!mIsSendSmsCode) {
					ToastUtils.showMessage(mContext, "请先获取验证码");
					return;
				}
				
				if (mPhoneStr.matches("^[1]{1}[3-9]{1}[0-9]{9}") && mPhoneStr.indexOf("@") == -1) {
					// The code is checked locally against the one this activity generated, and it
					// is also sent to the server in the reset request.
					if (!mSmsCode.equals(mVerifyStr)) {
						ToastUtils.showMessage(mContext, "验证码错误");
						return;
					}
					// Expiry is measured from the confirmed send: with a send at time T, a submit
					// later than T + EFFECTIVE_TIME ms is rejected.
					if (System.currentTimeMillis() - mSendSmsCodeTime > AppConfig.EFFECTIVE_TIME) {
						ToastUtils.showMessage(mContext, "验证码超时，请重新获取");
						return;
					}
				} else {
					ToastUtils.showMessage(mContext, "用户名错误");
					return;
				}
				
				// Must be 6-16 letters or digits and not all of one kind: "abc123" passes, while
				// "123456" and "abcdef" are rejected, and "ab1" fails on length.
				if (!mNewPwd.matches("[0-9a-zA-Z]{6,16}")) {
					ToastUtils.showMessage(mContext, "密码长度是6-16位");
					return;
				} else if (mNewPwd.matches("[0-9]{6,16}")) {
					ToastUtils.showMessage(mContext, "密码需由数字加字母组成");
					return;
				} else if (mNewPwd.matches("[a-zA-Z]{6,16}")) {
					ToastUtils.showMessage(mContext, "密码需由数字加字母组成");
					return;
				}

				if (!mNewPwd.equals(mSurePwd)) {
					ToastUtils.showMessage(mContext, "确认密码不一致");
					return;
				}

				JSONObject objParam = new JSONObject();
				objParam.put("username", mPhoneStr);
				objParam.put("password", mNewPwd);
				objParam.put("smscode", mVerifyStr);
				showProgressDialog();
				new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
					@Override
					public void onSuccess(String result) {
						dismissProgressDialog();
						ToastUtils.showMessage(mContext, "修改密码成功,请重新登录");
						// On success the user is sent to the login screen, and this screen closes
						// so Back does not return to it.
						IntentUtil.redirect(mContext, CompLoginActivity.class);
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
	
	/**
	 * 发送短信验证码
	 */
	private void sendSmsCode() {
		String phoneStr = mPhoneEt.getText().toString();
		if (!phoneStr.matches("^[1]{1}[3-9]{1}[0-9]{9}")) {
			ToastUtils.showMessage(mContext, "请输入正确的手机号码");
			return;
		}
		
		JSONObject smsParam = new JSONObject();
		// The code is created on the device and sent to the server with the number in this
		// request.
		mSmsCode = SmsUtil.generateVerifyCode();
		smsParam.put("vrifiycode", mSmsCode);
		smsParam.put("username", phoneStr);
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				ToastUtils.showMessage(mContext, "找回密码信息已发送至您绑定的手机或邮箱:" + 
											JSON.parseObject(result).getString("account") + "，注意查收!");
				mSendSmsCodeTime = System.currentTimeMillis();
				mIsSendSmsCode = true;
				// Locking the field keeps the submitted number the same as the one the code was
				// sent to.
				mPhoneEt.setEnabled(false);
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				// Clearing the code and flag blocks submit until a later send succeeds.
				mSmsCode = "";
				mIsSendSmsCode = false;
				resetVerifyTv();
			}
		}, "getVrifiyCode", smsParam.toJSONString());
	}
	
	/**
	 * 计时处理Handler
	 */
	Handler mTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Reaching 0 restores the label and stops the timer.
				if (mCheckCount == 0) {
					resetVerifyTv();
				} else {
					mVerifyCodeTv.setText("重获验证码(" + mCheckCount + ")");
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 恢复验证码初始值
	 */
	private void resetVerifyTv() {
		// Both are nulled after cancelling so the next send builds fresh instances.
		if (mBackTimerTask != null) {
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
	
	/**
	 * 计时器
	 */
	class MyBackTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread, so it only decrements the count; the view is
			// updated through the handler.
			--mCheckCount;
			mTimeHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so no further ticks reach the handler after the activity is
		// destroyed.
		if (mBackTimer != null) {
			mBackTimer.cancel();
		}
	}
}
