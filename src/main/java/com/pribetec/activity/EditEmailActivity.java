/*
 * Lets the user change their email after passing a local image captcha. On start it shows a
 * captcha bitmap from the Code singleton and sends a "getME" request that fills in the current
 * email and a note about whether it is verified. Tapping the image draws a new captcha and stores
 * its code in mVerifyCode. The submit button checks the email and captcha locally, then sends a
 * "saveEmail" request with the user id and closes on success.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.view.Code;

/**
 * 修改邮箱
 */
public class EditEmailActivity extends BaseActivity {

    private ImageView mVerifyImg;
    private EditText mVerifyCodeEt;
    private EditText mEmailEt;
    private Button mSureBtn;
    private TextView mEmailInfoTv;

    /**
     * The captcha text the user must type; it is read after each createBitmap call, in the same
     * order at startup and on refresh.
     */
    private String mVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_email);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleValue("编辑Email");
        mVerifyImg = (ImageView) findViewById(R.id.edit_email_verify_code_img);
        mVerifyImg.setImageBitmap(Code.getInstance().createBitmap());
        mVerifyCode = Code.getInstance().getCode();
        mVerifyCodeEt = (EditText) findViewById(R.id.edit_email_verify_code_et);
        mEmailEt = (EditText) findViewById(R.id.edit_email_phone_et);
        mSureBtn = (Button) findViewById(R.id.edit_email_submit_btn);
        mEmailInfoTv = (TextView)findViewById(R.id.email_info_tv);
    }

    @Override
    protected void initEvents() {
        mVerifyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVerifyImg.setImageBitmap(Code.getInstance().createBitmap());
                mVerifyCode = Code.getInstance().getCode();
            }
        });
        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitInfo();
            }
        });
        initData();
    }

    /**
     * Loads the user's current email by uid and shows a status note from "emailflag".
     */
    private void initData() {
        JSONObject objParam = new JSONObject();
        objParam.put("uid", ConfigUserUtils.getUserId(mContext));
        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                JSONObject obj = JSON.parseObject(result);
                mEmailEt.setText(obj.getString("email"));
                // fastjson's getIntValue yields 0 for a missing key, so a reply without
                // "emailflag" shows the same note as flag 0; values other than 0 and 1 leave the
                // note unchanged.
                int emailFlag = obj.getIntValue("emailflag");
                if (emailFlag==1){
                    mEmailInfoTv.setText("此email已验证");
                }else if (emailFlag==0){
                    mEmailInfoTv.setText("您已有email信息，更改Email后需用新地址进行登录");
                }
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                // On failure no error is toasted; the field stays empty and the flag-0 note is
                // shown anyway.
                mEmailInfoTv.setText("您已有email信息，更改Email后需用新地址进行登录");
            }
        }, "getME", objParam.toJSONString());
    }

    /**
     * Checks run in order, email first, then captcha, so only one message is shown per tap; no
     * request is sent unless both pass.
     */
    protected void submitInfo() {
        String emailStr = mEmailEt.getText().toString();
        String codeStr = mVerifyCodeEt.getText().toString();
        // Only the presence of '@' is tested, e.g. "a@" passes while "abc" is rejected.
        if (emailStr.indexOf("@")==-1) {
            ToastUtils.showMessage(mContext, "请输入正确的邮箱地址");
        }else {
            // The captcha is compared case-insensitively, e.g. "ab3d" matches a stored "AB3D"; a
            // failed check does not draw a new image.
            if (!codeStr.equalsIgnoreCase(mVerifyCode)){
                ToastUtils.showMessage(mContext,"验证码不正确，请重新输入");
            }else {
                JSONObject objParam = new JSONObject();
                objParam.put("email", emailStr);
                objParam.put("uid",ConfigUserUtils.getUserId(mContext));
                showProgressDialog();
                new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        ToastUtils.showMessage(mContext, "信息提交成功");
                        finish();
                    }

                    @Override
                    public void onFail(NetError err) {
                        dismissProgressDialog();
                        ToastUtils.showMessage(mContext, err.ErrorMsg);
                    }
                }, "saveEmail", objParam.toJSONString());
            }
        }
    }
}
