/*
 * Registration screen where the user requests an SMS code for a phone number and then submits
 * phone, password and code. Tapping the code label starts a one-second countdown on a Timer and
 * sends the code via the "sendSMS" request. Each Timer tick lowers mCheckCount and posts to
 * mTimeHandler, which redraws the label on the main thread. The label is restored by resetVerifyTv
 * when the count reaches zero or the send fails. Submit checks the typed code against the one kept
 * in mSmsCode, its age and the input formats before posting "getRegister".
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

import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.util.LogUtils;
import com.pribetec.util.SmsUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册activity
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView mVerifyCodeTv;
    private EditText mVerifyCodeEt;
    private EditText mPhoneEt;
    private EditText mPwdEt;
    private Button mSubmitBtn;

    private Timer mBackTimer;
    private MyBackTimerTask mBackTimerTask;
    /**
     * Seconds left in the resend countdown; lowered on the Timer's thread and read on the main
     * thread through mTimeHandler.
     */
    private int mCheckCount = 60;
    /**
     * Code from SmsUtil that goes out in the send request; submit compares the typed code with it,
     * and it becomes "" when the send fails.
     */
    private String mSmsCode;
    /**
     * Set only when the send succeeds; checkUserInfo measures the code's age from it.
     */
    private long mSendSmsCodeTime;
    private boolean mIsSendSmsCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleValue("注册");

        mVerifyCodeTv = (TextView) findViewById(R.id.register_verify_code_tv);
        mVerifyCodeEt = (EditText) findViewById(R.id.register_verify_code_et);
        mPhoneEt = (EditText) findViewById(R.id.register_phone_et);
        mPwdEt = (EditText) findViewById(R.id.register_pwd_et);
        mSubmitBtn = (Button) findViewById(R.id.register_submit_btn);

        // resetVerifyTv cancels and nulls both objects, so onClick builds new ones when needed; a
        // cancelled Timer or TimerTask cannot be scheduled again.
        mBackTimer = new Timer();
        mBackTimerTask = new MyBackTimerTask();
    }

    @Override
    protected void initEvents() {
        mVerifyCodeTv.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_verify_code_tv:
                String phoneInfo = mPhoneEt.getText().toString();
                // Needs the whole text to be 11 digits, starting with 1 followed by 3-9;
                // "13812345678" passes, "12812345678" fails.
                if (!phoneInfo.matches("^[1]{1}[3-9]{1}[0-9]{9}")) {
                    ToastUtils.showMessage(mContext, "请输入正确的手机号码");
                } else {
                    // Disabling the label blocks a second tap that would schedule the same running
                    // task twice.
                    mVerifyCodeTv.setEnabled(false);
                    mCheckCount = 60;
                    mVerifyCodeTv.setText("重获验证码(" + mCheckCount + ")");
                    mVerifyCodeTv.setTextColor(Color.GRAY);
                    if (mBackTimerTask == null) {
                        mBackTimerTask = new MyBackTimerTask();
                    }
                    if (mBackTimer == null) {
                        mBackTimer = new Timer();
                    }
                    // First tick after 1 s, then every second, so the label goes 60, 59, … and
                    // resets at 0.
                    mBackTimer.schedule(mBackTimerTask, 1000, 1000);
                    // Sent while the countdown runs; if it fails, the callback ends the countdown
                    // early.
                    sendSmsCode(phoneInfo);
                }
                break;
            case R.id.register_submit_btn:
                String verifyCode = mVerifyCodeEt.getText().toString();
                String phoneStr = mPhoneEt.getText().toString();
                String pwdString = mPwdEt.getText().toString();
                if (checkUserInfo(verifyCode, phoneStr, pwdString)) {
                    submitUserInfo(phoneStr, pwdString, verifyCode);
                }
                break;
        }
    }

    private void submitUserInfo(String phoneStr, String pwdString, String verifyCode) {
        JSONObject objParam = new JSONObject();
        objParam.put("username", phoneStr);
        objParam.put("password", pwdString);
        objParam.put("smscode", verifyCode);
        showProgressDialog();
        // On success only a toast appears; the screen stays open.
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, "注册成功");
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "getRegister", objParam.toJSONString());
    }

    private boolean checkUserInfo(String verifyStr, String phoneStr, String pwdString) {
        boolean isValid = false;
        // Checking the sent flag first keeps mSmsCode from being null at the equals call below.
        if (!mIsSendSmsCode) {
            ToastUtils.showMessage(mContext, "请先获取验证码");
        } else if (!mSmsCode.equals(verifyStr)) {
            ToastUtils.showMessage(mContext, "验证码错误");
        } else if (System.currentTimeMillis() - mSendSmsCodeTime > AppConfig.EFFECTIVE_TIME) {
            ToastUtils.showMessage(mContext, "验证码超时，请重新获取");
        } else if (phoneStr.equals("")) {
            ToastUtils.showMessage(mContext, "手机号或邮箱不可为空");
        } else if (!phoneStr.matches("^[1]{1}[3-9]{1}[0-9]{9}") || phoneStr.indexOf("@") != -1) {
            ToastUtils.showMessage(mContext, "必须使用手机号码或者邮箱注册");
        } else if (verifyStr.length() != 6) {
            ToastUtils.showMessage(mContext, "验证码不正确");
        } else if (!pwdString.matches("[0-9a-zA-Z]{6,16}")) {
            ToastUtils.showMessage(mContext, "密码长度是6-16位");
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void sendSmsCode(String phoneStr) {
        JSONObject smsParam = new JSONObject();
        mSmsCode = SmsUtil.generateVerifyCode();
        LogUtils.i("生成验证码");
        smsParam.put("sms", mSmsCode);
        smsParam.put("mobile", phoneStr);
        smsParam.put("templettype", "c146");
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showMessage(mContext, "验证码已发送");
                // The timestamp is taken when the response arrives, not when the request leaves.
                mSendSmsCodeTime = System.currentTimeMillis();
                mIsSendSmsCode = true;
            }

            @Override
            public void onFail(NetError err) {
                ToastUtils.showMessage(mContext, err.ErrorMsg);
                mSmsCode = "";
                mIsSendSmsCode = false;
                // Ends the countdown so the user can ask for a new code straight away.
                resetVerifyTv();
            }
        }, "sendSMS", smsParam.toJSONString());
    }

    /**
     * Built with the no-argument constructor during activity creation, so it runs on the main
     * looper and may touch views.
     */
    Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // After 60 ticks the count is 0 and the label and timer are reset.
                if (mCheckCount == 0) {
                    resetVerifyTv();
                } else {
                    mVerifyCodeTv.setText("重获验证码(" + mCheckCount + ")");
                }
            }
            super.handleMessage(msg);
        };
    };

    class MyBackTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only changes the count and hands the
            // redraw to the handler.
            mCheckCount--;
            mTimeHandler.sendEmptyMessage(0);
        }
    }

    private void resetVerifyTv() {
        if (mBackTimerTask != null) {
            // Cancels and drops both objects so the next tap starts from fresh ones.
            mBackTimerTask.cancel();
            mBackTimerTask = null;
        }
        if (mBackTimer != null) {
            mBackTimer.cancel();
            mBackTimer = null;
        }
        mVerifyCodeTv.setTextColor(getResources().getColor(R.color.blue_color_selector));
        mVerifyCodeTv.setText("获取验证码");
        mVerifyCodeTv.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks once the screen is gone; after a reset mBackTimer is already null
        // and nothing happens.
        if (mBackTimer != null) {
            mBackTimer.cancel();
        }
    }
}
