/*
 * Changes the signed-in user's password. The three fields are checked locally first, then the old
 * and new values are sent to updatePassword with the stored mobile number as the username. On
 * success a toast is shown and the screen finishes; on failure the server's message is shown and
 * the screen stays open.
 */
package com.pribetec.activity;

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
import com.pribetec.util.config.ConfigUserUtils;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText mOldPwdEt;
	private EditText mNewPwdEt;
	private EditText mSurePwdEt;
	private Button mSubmitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("更改密码");
		mOldPwdEt = (EditText) findViewById(R.id.update_old_pwd_et);
		mNewPwdEt = (EditText) findViewById(R.id.update_new_pwd_et);
		mSurePwdEt = (EditText) findViewById(R.id.update_resure_pwd_et);
		mSubmitBtn = (Button) findViewById(R.id.update_pwd_submit_btn);
	}

	@Override
	protected void initEvents() {
		mSubmitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.update_pwd_submit_btn:
			submit();
			break;
		}
	}

	private void submit() {
		String mOldStr = mOldPwdEt.getText().toString();
		String mNewStr = mNewPwdEt.getText().toString();
		String mSureStr = mSurePwdEt.getText().toString();

		// Each field must be 6 to 16 ASCII letters or digits, so abc12 (5 characters) or any entry
		// with a space fails. One bad field blocks all three, with a single toast.
		if (!mOldStr.matches("[0-9a-zA-Z]{6,16}")
				|| !mNewStr.matches("[0-9a-zA-Z]{6,16}")
				|| !mSureStr.matches("[0-9a-zA-Z]{6,16}")) {
			ToastUtils.showMessage(mContext, "密码格式不正确，请检查");
		} else {
			// Checks run in this order: the confirmation must equal the new value, then the new
			// value must differ from the old one; each check stops with its own toast.
			if (!mNewStr.equals(mSureStr)) {
				ToastUtils.showMessage(mContext, "新密码和确认密码不一致");
				return;
			}
			if (mOldStr.equals(mNewStr)) {
				ToastUtils.showMessage(mContext, "旧密码和新密码不能相同");
				return;
			}
			JSONObject objParam = new JSONObject();
			// The username is the mobile number held by ConfigUserUtils and is not typed on this
			// screen.
			objParam.put("username", ConfigUserUtils.getMobile(mContext));
			objParam.put("oldpassword", mOldStr);
			objParam.put("newpassword", mNewStr);

			showProgressDialog();

			new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

				@Override
				public void onSuccess(String result) {
					dismissProgressDialog();
					ToastUtils.showMessage(mContext, "修改密码成功");
					finish();
				}

				@Override
				public void onFail(NetError err) {
					dismissProgressDialog();
					ToastUtils.showMessage(mContext, err.ErrorMsg);
				}
			}, "updatePassword", objParam.toJSONString());
		}
	}
}
