/*
 * Changes the company account password. The account is chosen from stored config, and the three
 * input fields must pass local checks before "updatePassword" is called. Each field must be 6 to
 * 16 ASCII letters or digits. The new password must equal the confirmation and must differ from
 * the old one. Only the submit button is wired to onClick. A progress dialog covers the request,
 * and the screen closes on success.
 */
package com.pribetec.activity.company;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUtils;

public class CompUpdatePwdActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText mOldPwdEt;
	private EditText mNewPwdEt;
	private EditText mSurePwdEt;
	private Button mSubmitBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_update_pwd);
		
		setTitleValue("密码修改");
		
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		// initViews runs after the setTitleValue call in onCreate, so this is the title set last.
		setTitleValue("更改密码");
		
		mOldPwdEt = (EditText) findViewById(R.id.comp_update_old_pwd_et);
		mNewPwdEt = (EditText) findViewById(R.id.comp_update_new_pwd_et);
		mSurePwdEt = (EditText) findViewById(R.id.comp_update_resure_pwd_et);
		mSubmitBtn = (Button) findViewById(R.id.comp_update_pwd_submit_btn);
	}

	@Override
	protected void initEvents() {
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is registered, so the default branch is reached only if another
		// view is bound to this listener.
		switch (v.getId()) {
		case R.id.comp_update_pwd_submit_btn: //更改密码
			submit();
			break;
		default:
			break;
		}
	}
	
	private void submit() {
		String mOldStr = mOldPwdEt.getText().toString();
		String mNewStr = mNewPwdEt.getText().toString();
		String mSureStr = mSurePwdEt.getText().toString();
		
		// matches() must cover the whole string. For example, "abc123" passes, "abc12" fails as
		// too short, and "abc_123" fails because of the underscore.
		if(mOldStr.matches("[0-9a-zA-Z]{6,16}") && mNewStr.matches("[0-9a-zA-Z]{6,16}") && mSureStr.matches("[0-9a-zA-Z]{6,16}")) {
			// A mismatch with the confirmation is reported before the same-as-old check, so only
			// one message appears per tap.
			if(!mNewStr.equals(mSureStr)) {
				ToastUtils.showMessage(mContext, "新密码和确认密码不一致");
			} else if(mOldStr.equals(mNewStr)){
				ToastUtils.showMessage(mContext, "旧密码和新密码不能相同");
			} else {
				JSONObject objParam = new JSONObject();
				// The account is identified by the stored user name, not by any input field.
				objParam.put("username", ConfigUtils.getCompName(mContext));
				objParam.put("oldpassword", mOldStr);
				objParam.put("newpassword", mNewStr);
				
				showProgressDialog();
				
				VolleyDelegate delegate = new VolleyDelegate();
				delegate.addRequest(mContext, new ResponseCallback() {
					
					@Override
					public void onSuccess(String result) {
						dismissProgressDialog();
						ToastUtils.showMessage(mContext, "修改密码成功");
						// After a failure the fields stay filled, so the user can correct and
						// resubmit.
						finish();
					}
					
					@Override
					public void onFail(NetError err) {
						dismissProgressDialog();
						ToastUtils.showMessage(mContext, err.ErrorMsg);
					}
				}, "updatePassword", objParam.toJSONString());
			}
		} else {
			ToastUtils.showMessage(mContext, "密码格式不正确，请检查");
		}
	}
}
