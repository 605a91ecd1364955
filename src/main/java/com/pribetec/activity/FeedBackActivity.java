/*
 * Collects feedback text and a contact phone number, checks them, and posts them with the stored
 * user id as a "saveQuestion" request. The screen closes only once the server accepts the
 * submission; on failure the server's error message is shown and the input stays for another try.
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

public class FeedBackActivity extends BaseActivity {
	private EditText mContentEt ;
	private EditText mPhoneEt;
	private Button mSubmitBtn;
	private Button mResetBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		setTitleValue("用户反馈");
		mContentEt = (EditText) findViewById(R.id.feed_back_content_et);
		mPhoneEt = (EditText) findViewById(R.id.feed_back_contact_et);
		mSubmitBtn = (Button) findViewById(R.id.feed_back_submit_btn);
		mResetBtn = (Button) findViewById(R.id.feed_back_reset_btn);
	}

	@Override
	protected void initEvents() {
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitInfo();
			}
		});
		
		mResetBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset clears only the feedback text; the phone number is kept.
				mContentEt.setText("");
			}
		});
	}

	private void submitInfo() {
		String content = mContentEt.getText().toString();
		String phone = mPhoneEt.getText().toString();
		// Only emptiness of the content and the phone's length are checked, so any 11-character
		// entry passes the phone test.
		if (content.equals("") || phone.length() != 11) {
			ToastUtils.showMessage(mContext, "评价内容为空或电话号码不正确");
			return;
		}
		
		JSONObject objParam = new JSONObject();
		objParam.put("uid", ConfigUserUtils.getUserId(mContext));
		objParam.put("question", content);
		objParam.put("putphone", phone);
		
		// The progress dialog opened here is dismissed in both callbacks.
		showProgressDialog();
		
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "信息已提交");
				// Finishing only on success keeps the typed text available for a retry after a
				// failure.
				finish();
			}
			
			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "saveQuestion", objParam.toJSONString());
		
	}
}
