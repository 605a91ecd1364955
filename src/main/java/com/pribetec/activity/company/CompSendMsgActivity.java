/*
 * Lets the user write a text message and send it through "sendMessage", addressed by the
 * "companycode" and "uid" extras of the starting intent. The reset button clears the text. The
 * submit button rejects empty text, builds the JSON request, and shows a progress dialog until
 * either callback dismisses it. The activity closes only after a successful send.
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
import com.pribetec.util.DeviceUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;

import java.net.SocketException;

public class CompSendMsgActivity extends BaseActivity {
	private EditText mContentEt;
	private TextView mResetMsgTv;
	private TextView mSubmitMsgTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_send_msg);
		
		setTitleValue("发送消息");
		
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mResetMsgTv = (TextView) findViewById(R.id.send_msg_reset_content_tv);
		mSubmitMsgTv = (TextView) findViewById(R.id.send_msg_submit_content_tv);
		mContentEt = (EditText) findViewById(R.id.send_msg_content_et);
	}

	@Override
	protected void initEvents() {
		//重填
		mResetMsgTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mContentEt.setText("");
			}
		});
		
		//提交
		mSubmitMsgTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mContentEt.getText().toString();

				// Only an exactly empty field is rejected; text made only of spaces is sent.
				if("".equals(content)) {
					ToastUtils.showMessage(mContext, "提交内容不可为空");
				} else {
					JSONObject objParam = new JSONObject();
					objParam.put("companycode", getIntent().getStringExtra("companycode"));
					objParam.put("uid", getIntent().getStringExtra("uid"));
					objParam.put("message", content);
					// Looking up the device IP can throw SocketException; the message is then
					// still sent, with an empty senderip.
					try {
						objParam.put("senderip", DeviceUtil.getDeviceIP(mContext));
					} catch (SocketException e) {
						e.printStackTrace();
						objParam.put("senderip", "");
					}
					// mid is always sent empty from this screen.
					objParam.put("mid", "");
					
					showProgressDialog();
					
					VolleyDelegate delegate = new VolleyDelegate();
					delegate.addRequest(mContext, new ResponseCallback() {
						
						@Override
						public void onSuccess(String result) {
							dismissProgressDialog();
							ToastUtils.showMessage(mContext, "发送成功");
							// Closing only on success keeps the typed text on screen after a
							// failure, so it can be sent again.
							finish();
						}
						
						@Override
						public void onFail(NetError err) {
							dismissProgressDialog();
							ToastUtils.showMessage(mContext, err.ErrorMsg);
						}
					}, "sendMessage", objParam.toJSONString());
				}
			}
		});
	}
}
