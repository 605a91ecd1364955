/*
 * Fetches a resume link for the signed-in user with the "getQRCode" request and shows it as a QR
 * code image. initViews must run first, because the success callback draws into mQrImg, which
 * initViews finds.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.util.QRCodeUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUserUtils;
import com.google.zxing.WriterException;

/**
 * 简历二维码
 * 
 */
public class ResumeQrCodeActivity extends BaseActivity {
	private ImageView mQrImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_qrcode);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("简历二维码");
		mQrImg = (ImageView) findViewById(R.id.resume_qrcode_img);
	}

	@Override
	protected void initEvents() {
		// The request starts once, at creation, and is not repeated on resume.
		initData();
	}

	private void initData() {
		JSONObject obj = new JSONObject();
		obj.put("uid", ConfigUserUtils.getUserId(mContext));
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				// Only the "resumeurl" field of the reply is encoded.
				String content = JSON.parseObject(result).getString("resumeurl");
				try {
					mQrImg.setImageBitmap(QRCodeUtil.getQRCode(content));
				} catch (WriterException e) {
					// An encoding failure is only logged, so the image stays empty and no message
					// is shown.
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getQRCode", obj.toJSONString());
	}

}
