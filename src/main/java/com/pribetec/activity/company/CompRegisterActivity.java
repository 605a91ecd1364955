package com.pribetec.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.activity.SelectLocationActivity;
import com.pribetec.model.CityInfoModel;
import com.pribetec.model.NetError;
import com.pribetec.util.DeviceUtil;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUtils;

import java.net.SocketException;

/**
 * Registration screen for a company account: checks the form, posts it, stores the returned
 * company code and name, then opens the company center.
 */
public class CompRegisterActivity extends BaseActivity
{
	private EditText mUserNameEt;
	private EditText mPwdEt;
	private EditText mSurePwdEt;
	private EditText mCompNameEt;
	private EditText mCompPhoneEt;
	private EditText mCompEmailEt;
	
	private TextView mRegisterTv;
	private TextView mSelectCityTv;
	private CityInfoModel mCityInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_register);
		setTitleValue("注册");
		
		initViews();
		initEvents();
	}

	@Override
	protected void initViews()
	{
		mUserNameEt = (EditText) findViewById(R.id.comp_reg_user_name_et);
		mPwdEt = (EditText) findViewById(R.id.comp_reg_pwd_et);
		mSurePwdEt = (EditText) findViewById(R.id.comp_reg_sure_pwd_et);
		
		mCompNameEt = (EditText) findViewById(R.id.comp_reg_comp_name_et);
		mCompPhoneEt = (EditText) findViewById(R.id.comp_reg_phone_et);
		mCompEmailEt = (EditText) findViewById(R.id.comp_reg_email_et);
		
		mRegisterTv = (TextView) findViewById(R.id.comp_register_btn);
		mSelectCityTv = (TextView) findViewById(R.id.comp_reg_select_city);
	}

	@Override
	protected void initEvents()
	{
		mRegisterTv.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				submitRegister();
			}

		});
		
		mSelectCityTv.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				IntentUtil.redirect(CompRegisterActivity.this, SelectLocationActivity.class, AppConfig.REQUEST_CITY, new Bundle());
			}
		});
	}
	
	/**
	 * Only user name, password and confirmation are required; company name, phone and email are
	 * sent as typed, even when empty.
	 */
	protected void submitRegister()
	{
		String userName = mUserNameEt.getText().toString();
		String newPwd = mPwdEt.getText().toString();
		String surePwd = mSurePwdEt.getText().toString();
		
		String mPhoneStr = mCompPhoneEt.getText().toString();
		String mEmailStr = mCompEmailEt.getText().toString();
		String compName = mCompNameEt.getText().toString();
		
		// Mismatched passwords are only checked once all three required fields are non-empty.
		if("".equals(userName) || "".equals(newPwd) || "".equals(surePwd))
		{
			ToastUtils.showMessage(mContext, "用户名或密码不可为空");
			return;
		}
		else if(!newPwd.equals(surePwd))
		{
			ToastUtils.showMessage(mContext, "新密码和确认密码必须 相同");
			return;
		}
		else{
			JSONObject objParam = new JSONObject();
			objParam.put("username", userName);
			objParam.put("password", newPwd);
			objParam.put("companyname", compName);
			// City is optional: with no pick made, both citycode and city go out as empty strings.
			objParam.put("citycode", mCityInfo!=null ? mCityInfo.CityCode : "");
			objParam.put("city", mCityInfo!=null ? mCityInfo.CityStr : "");
			objParam.put("phone", mPhoneStr);
			objParam.put("email", mEmailStr);
			// A failed IP lookup does not block registration; loginip is sent as an empty string
			// instead.
			try
			{
				objParam.put("loginip", DeviceUtil.getDeviceIP(mContext));
			} catch (SocketException e)
			{
				e.printStackTrace();
				objParam.put("loginip", "");
			}
			
			showProgressDialog();
			VolleyDelegate delegate = new VolleyDelegate();
			delegate.addRequest(mContext, new ResponseCallback()
			{
				
				@Override
				public void onSuccess(String result)
				{
					dismissProgressDialog();
					
					ToastUtils.showMessage(mContext, "注册成功");
					JSONObject obj = JSON.parseObject(result);
					// Code and name are stored before the redirect, so they are in place when the
					// next screen starts.
					ConfigUtils.setCompCode(mContext, obj.getString("companycode"));
					ConfigUtils.setCompName(mContext, userName);
					
					IntentUtil.redirect(mContext, CompanyCenterActivity.class);
				}
				
				@Override
				public void onFail(NetError err)
				{
					// The dialog is dismissed on both outcomes so a failed request does not leave
					// the screen blocked.
					ToastUtils.showMessage(mContext, err.ErrorMsg);
					dismissProgressDialog();
				}
			} , "getCompanyRegister", objParam.toJSONString());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result that carries data is taken as a city pick, whatever the request code was.
		if(resultCode == Activity.RESULT_OK && data != null)
		{
			mCityInfo = (CityInfoModel) data.getSerializableExtra("cityInfo");
			mSelectCityTv.setText(mCityInfo.CityStr);
		}
	}
}
