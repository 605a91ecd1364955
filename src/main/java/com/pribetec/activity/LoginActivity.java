/*
 * Checks that the user name is a phone number or an email and that the password has a valid form.
 * It then sends the login request with the password's MD5 digest and the device IP. On success it
 * stores the user's name, phone and id through ConfigUserUtils and closes. The find-password and
 * register links open those screens and finish this one.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.model.UserModel;
import com.pribetec.util.DeviceUtil;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.util.encrypt.MD5Util;

import java.net.SocketException;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout mRegisterLayout;
	private TextView mRegisterTipTv;
	private TextView mFindPwdTv;
	private Button mSubmitBtn;
	private EditText mPhoneEt, mPwdEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("登录");
		mRegisterLayout = (RelativeLayout) findViewById(R.id.login_register_layout);
		mRegisterTipTv = (TextView) findViewById(R.id.login_register_tip_tv);
		mFindPwdTv = (TextView) findViewById(R.id.login_find_pwd_tv);
		mSubmitBtn = (Button) findViewById(R.id.login_submit_btn);
		mPhoneEt = (EditText) findViewById(R.id.login_phone_et);
		mPwdEt = (EditText) findViewById(R.id.login_pwd_et);
	}
	
	@Override
	protected void initEvents() {
		mSubmitBtn.setOnClickListener(this);
		mFindPwdTv.setOnClickListener(this);
		mRegisterLayout.setOnClickListener(this);
		mRegisterTipTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This activity finishes after redirecting, so pressing back on the opened screen does not
		// return here.
		case R.id.login_find_pwd_tv:
			IntentUtil.redirect(this, FindPwdActivity.class);
			finish();
			break;
		case R.id.login_submit_btn:
			submitLoginInfo();
			break;
		case R.id.login_register_tip_tv:
		case R.id.login_register_layout:
			IntentUtil.redirect(this, RegisterActivity.class);
			finish();
			break;
		}
	}

	/**
	 * 提交登录
	 */
	private void submitLoginInfo() {
		String phoneStr = mPhoneEt.getText().toString();
		String pwdStr = mPwdEt.getText().toString();
		// matches needs the whole string: a 1, one digit from 3 to 9, then nine digits, e.g.
		// "13812345678" (11 digits) passes; any text containing @ also passes as an email.
		if (phoneStr.matches("^[1]{1}[3-9]{1}[0-9]{9}")|| phoneStr.indexOf("@")!=-1) {
		// 用户名必须是手机号或者是邮箱
			if (pwdStr.matches("[0-9a-zA-Z]{6,16}")) {
				// Reached only when the password is 6 to 16 letters or digits; otherwise a
				// password error message is shown.
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("username", phoneStr);
				// The password is sent as its MD5 digest, not as typed.
				jsonParam
						.put("password", MD5Util.getEncryptDataByMD5(pwdStr));
				try {
					// If reading the IP throws SocketException, loginip is sent empty and the
					// login still goes ahead.
					jsonParam.put("loginip", DeviceUtil.getDeviceIP(mContext));
				} catch (SocketException e) {
					e.printStackTrace();
					jsonParam.put("loginip", "");
				}
				showProgressDialog();
				new VolleyDelegate().addRequest(mContext,new ResponseCallback() {

							@Override
							public void onSuccess(String result) {
								// The stored user id is what other screens compare with an empty
								// string to decide whether someone is logged in.
								UserModel userInfo = JSON.parseObject(result,
										UserModel.class);
								ConfigUserUtils.setRealName(mContext,
										userInfo.UserName);
								ConfigUserUtils.setUserMobile(mContext,
										userInfo.PhoneNo);
								ConfigUserUtils.setUserId(mContext,
										userInfo.UserId);
								dismissProgressDialog();
								// Closing returns to the screen that opened the login.
								finish();
							}

							@Override
							public void onFail(NetError err) {
								ToastUtils.showMessage(mContext,err.ErrorMsg);
								dismissProgressDialog();
							}
						}, "getLogin", jsonParam.toJSONString());
			} else {
				ToastUtils.showMessage(mContext, "密码错误");
			}
		} else {
			ToastUtils.showMessage(mContext, "用户名错误");
		}
	}

}
