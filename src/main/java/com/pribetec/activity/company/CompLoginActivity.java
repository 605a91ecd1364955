/*
 * Company login screen: on submit it checks that both fields are filled, sends user name, hashed
 * password and device IP as a "getCompanyLogin" request, and on success stores the company session
 * and opens the company center. The forgot-password and register labels only open their own
 * screens. onCreate must call initViews before initEvents, because the click listeners are
 * attached to the views that initViews looks up.
 */
package com.pribetec.activity.company;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.util.DeviceUtil;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.util.encrypt.MD5Util;

import java.net.SocketException;

/**
 * 公司端登陆界面
 */
public class CompLoginActivity extends BaseActivity {

    private TextView mLoginTv,mRegisterTv,mForgetPwdTv;//登陆，注册，忘记密码
    private EditText mUserEt,mPwdEt;//用户名，密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_login);
        setTitleBarGone();
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        mUserEt = (EditText)findViewById(R.id.comp_login_user_name_et);
        mPwdEt = (EditText)findViewById(R.id.comp_login_pwd_et);
        mForgetPwdTv = (TextView)findViewById(R.id.comp_login_find_pwd_tv);
        mRegisterTv = (TextView)findViewById(R.id.comp_register_submit_btn);
        mLoginTv = (TextView)findViewById(R.id.comp_login_submit_btn);
    }

    @Override
    protected void initEvents() {
        mForgetPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.redirect(mContext, CompFindPwdActivity.class);
            }
        });

        mRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.redirect(mContext, CompRegisterActivity.class);
            }
        });

        mLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
    }

    /**
     * 提交登陆
     */
    protected void submitLogin(){
        // Final because the success callback reads it later and saves it as the company name.
        final String userName = mUserEt.getText().toString();
        String pwd = mPwdEt.getText().toString();

        // Only an exact empty string is rejected, so input made only of spaces still goes to the
        // server.
        if(!"".equals(userName) && !"".equals(pwd)){
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("username", userName);
            // The password goes into the body only after passing through
            // MD5Util.getEncryptDataByMD5, never as typed.
            jsonParam.put("password", MD5Util.getEncryptDataByMD5(pwd));
            try {
                // If reading the device IP throws SocketException, the login still goes ahead with
                // an empty loginip.
                jsonParam.put("loginip", DeviceUtil.getDeviceIP(mContext));
            } catch (SocketException e) {
                e.printStackTrace();
                jsonParam.put("loginip","");
            }

            // On failure the dialog is dismissed in onFail; on success the activity finishes
            // instead.
            showProgressDialog();
            new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    ToastUtils.showMessage(mContext, "登录成功");
                    // The response is a JSON object whose companycode is saved through
                    // ConfigUtils, where the job and resume screens read it back as the key for
                    // their requests.
                    JSONObject obj = JSON.parseObject(result);
                    ConfigUtils.setCompCode(mContext, obj.getString("companycode"));
                    ConfigUtils.setCompName(mContext, userName);
                    IntentUtil.redirect(mContext, CompanyCenterActivity.class);
                    // Finishing removes the login screen from the back stack, so Back from the
                    // company center does not return here.
                    finish();
                }

                @Override
                public void onFail(NetError err) {
                    ToastUtils.showMessage(mContext, err.ErrorMsg);
                    dismissProgressDialog();
                }
            }, "getCompanyLogin", jsonParam.toJSONString());

        }else{
            ToastUtils.showMessage(mContext,"用户名或密码不可为空");
        }
    }
}
