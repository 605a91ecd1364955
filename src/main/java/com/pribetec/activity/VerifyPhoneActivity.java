/*
 * Lets the user verify a phone number by SMS code for the current account. On opening it loads the
 * account's phone status with "getME", and keeps any already-verified number so the same number
 * can't be verified twice. Asking for a code makes the code locally, sends it through "sendSMS"
 * and starts a 60-second countdown. The countdown runs on a Timer thread and uses mTimeHandler to
 * update the label on the main thread. Submitting checks the code locally and then posts it with
 * "saveMobile".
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.util.SmsUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUserUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @Description:将手机号码进行验证 
 */
public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener {

	private TextView 			mVerifyCodeTv;
	private EditText 			mVerifyCodeEt;
	private EditText 			mPhoneEt;
	private Button   	mSubmitBtn;
	private TextView  			mPhoneInfoTv;
	
	private Timer 				mBackTimer;
	/**
	 * Timer and task are discarded in resetTimer, because a cancelled Timer or TimerTask can't be
	 * scheduled again; onClick makes new ones when these are null.
	 */
	private MyBackTimerTask 	mBackTimerTask;  //定时服务，每一秒回调倒计时
	/**
	 * Seconds left before the code can be asked for again. The timer thread decrements it and the
	 * main thread reads it.
	 */
	private int 				mCheckCount = 60;
	
	private String  			mVerifiedPhone; //已经验证通过的手机号码
	
	/**
	 * Code made on this device and compared with what the user types. It is cleared when sending
	 * fails.
	 */
	private String 				mSmsCode; 
	private boolean 			mIsSendSmsCode = false;
	/**
	 * Time the SMS request succeeded, checked against AppConfig.EFFECTIVE_TIME on submit.
	 */
	private long 				mSendSmsCodeTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_phone);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("认证手机");
		mVerifyCodeTv = (TextView) findViewById(R.id.verify_phone_verify_code_tv);
		mVerifyCodeEt = (EditText) findViewById(R.id.verify_phone_verify_code_et);
		mPhoneEt = (EditText) findViewById(R.id.verify_phone_phone_et);
		mSubmitBtn = (Button) findViewById(R.id.verify_phone_submit_btn);
		mPhoneInfoTv = (TextView) findViewById(R.id.phone_info_tv);
		
		
		mBackTimer = new Timer();
		mBackTimerTask = new MyBackTimerTask();
	
	}

	@Override
	protected void initEvents() {
		mVerifyCodeTv.setOnClickListener(this);
		
		mSubmitBtn.setOnClickListener(this);
		
		// initData answers later, so its status text replaces the one set below from the extras.
		initData();
		
		if(getIntent().getExtras() != null) {
			mPhoneEt.setText(getIntent().getExtras().getString("phone"));
			mPhoneInfoTv.setText("您未认证过手机号，认证后需要用新手机号进行登录");
		}
	}

	
	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("uid", ConfigUserUtils.getUserId(mContext));
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				JSONObject obj = JSON.parseObject(result);
				int mobileFlag = obj.getIntValue("mobileflag");

				// A flag of 1 records the server's number in mVerifiedPhone. Any other value
				// besides 0 leaves the text unchanged.
				if(mobileFlag == 1) {
					mPhoneInfoTv.setText("此手机号码已验证");
					mVerifiedPhone = obj.getString("mobile");
				} else if(mobileFlag == 0) {
					mPhoneInfoTv.setText("您未认证过手机号，认证后需要用新手机号进行登录");
				}
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				mPhoneInfoTv.setText("您未认证过手机号，认证后需要用新手机号进行登录");
			}
			
			
		}, "getME", objParam.toJSONString());
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.verify_phone_verify_code_tv:
			String phone = mPhoneEt.getText().toString();
			// matches needs the whole string to match: 11 digits, a leading 1, then 3–9. For
			// example, 13812345678 passes and 12812345678 fails.
			if(!phone.matches("^[1]{1}[3-9]{1}[0-9]{9}")) {
				ToastUtils.showMessage(mContext, "请输入正确的手机号码");
				return;
			}

			if(phone.equals(mVerifiedPhone)) {
				ToastUtils.showMessage(mContext, "此手机号码已做验证");
				return;
			}
			// The countdown starts at once, without waiting for the send to succeed; a failed send
			// calls resetTimer to enable the label again.
			sendSmsCode(phone);
			mVerifyCodeTv.setEnabled(false);
			mCheckCount = 60;
			mVerifyCodeTv.setText("重获验证码(" + mCheckCount + ")");
			mVerifyCodeTv.setTextColor(Color.GRAY);
			if(mBackTimerTask == null) {
				mBackTimerTask = new MyBackTimerTask();
			}
			if(mBackTimer == null) {
				mBackTimer = new Timer();
			}
			// First tick after one second, then one each second: the label goes 60, 59 … and at
			// the 60th tick mCheckCount reaches 0 and resetTimer runs.
			mBackTimer.schedule(mBackTimerTask, 1000, 1000); //60秒倒数
			break;
		case R.id.verify_phone_submit_btn:
			String verifyCode = mVerifyCodeEt.getText().toString();
			String phoneStr = mPhoneEt.getText().toString();
			// Looser than the format check used when asking for a code: any 11 digits starting
			// with 1.
			if(!phoneStr.matches("1[0-9]{10}")) {
				ToastUtils.showMessage(mContext, "输入有效手机号码");
				return;
			}
			if(!mIsSendSmsCode) {
				ToastUtils.showMessage(mContext, "请先获取验证码");
				return;
			}
			// The code is checked on this device against the one sent, before the time limit and
			// before any server call.
			if(!mSmsCode.equals(verifyCode)) {
				ToastUtils.showMessage(mContext, "验证码错误");
				return;
			}
			

			// Age is measured from when the send succeeded, not from when the button was pressed.
			if(System.currentTimeMillis() - mSendSmsCodeTime > AppConfig.EFFECTIVE_TIME) {
				ToastUtils.showMessage(mContext, "验证码超时，请重新获取");
	
				return;
			}

			submitPhoneInfo(phoneStr, verifyCode);
			break;

		}
	}

	private void submitPhoneInfo(String phoneStr, String verifyCode) {
		JSONObject objParam = new JSONObject();
		objParam.put("uid", ConfigUserUtils.getUserId(mContext));
		objParam.put("mobile", phoneStr);
		objParam.put("smscode", verifyCode);
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "号码验证成功");
				finish();
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
			
		}, "saveMobile", objParam.toJSONString());
	}

	private void sendSmsCode(String phoneStr) {
		JSONObject smsParam = new JSONObject();
		// The code is made before the request, so mSmsCode is already set while the send is still
		// pending.
		mSmsCode = SmsUtil.generateVerifyCode();
		smsParam.put("sms", mSmsCode);
		smsParam.put("mobile", phoneStr);
		smsParam.put("templettype", "c148");
	
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				mSendSmsCodeTime = System.currentTimeMillis();
				mIsSendSmsCode  = true;
				ToastUtils.showMessage(mContext, "验证码已发送");
			}

			@Override
			public void onFail(NetError err) {
				// Clearing the flag makes submit ask for a new code again.
				mSmsCode = "";
				mIsSendSmsCode  = false;
		
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				resetTimer();
			}
			
		}, "sendSMS", smsParam.toJSONString());
	}
	
	class MyBackTimerTask extends TimerTask {

		@Override
		public void run() {
			mCheckCount--;
			// The label can only be changed on the main thread, so the tick is passed on through
			// the Handler.
			mTimeHandler.sendEmptyMessage(0);
		}
		
	}

	Handler mTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what ==0) {
				if(mCheckCount == 0) {
					resetTimer();
				} else {
					mVerifyCodeTv.setText("重获验证码(" + mCheckCount + ")");
				}
			}
			super.handleMessage(msg);
		}
		
	};
	
	private void resetTimer() {
		// Resets the label and stops the countdown. It is called when the count reaches 0 and when
		// sending fails.
		mVerifyCodeTv.setTextColor(getResources().getColor(R.color.blue_color_selector));
		mVerifyCodeTv.setText("获取验证码");
		mVerifyCodeTv.setEnabled(true);
		if(mBackTimerTask != null) {
			mBackTimerTask.cancel();
			mBackTimerTask = null;
		}
		if(mBackTimer != null) {
			mBackTimer.cancel();
			mBackTimer = null;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBackTimer != null) {
			// Stops the countdown thread so it doesn't tick after the screen is gone.
			mBackTimer.cancel();
		}
	}
}
