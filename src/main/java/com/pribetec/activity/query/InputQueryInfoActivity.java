/*
 * Collects a name, ID card number, phone number and SMS code before opening the query results
 * screen. Tapping the code button checks the phone format, starts a 60-second countdown and calls
 * sendSmsCode, which stores a locally generated code and posts it with the phone number; a
 * successful send records the send time and sets the sent flag. A Timer thread decrements the
 * counter and messages mTimeHandler, which updates the label on the main thread. Tapping bind runs
 * checkUserInfo; on success it saves the name and ID card through ConfigUtils, adds the inputs to
 * the incoming extras and moves to QueryResultListActivity.
 */
package com.pribetec.activity.query;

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
import com.pribetec.util.CheckCardIdUtil;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.LogUtils;
import com.pribetec.util.SmsUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUtils;

import java.util.Timer;
import java.util.TimerTask;

public class InputQueryInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView mGetCodeTv;
    private EditText mNameEt;
    private EditText mIdCardEt;
    private EditText mPhoneEt;
    private EditText mVerifyCodeEt;
    private Button mBindBtn;

    /**
     * Both objects are set to null by resetVerifyTv, and onClick recreates them, because a
     * cancelled Timer or TimerTask cannot be scheduled again.
     */
    private Timer mBackTimer;
    private MyBackTimerTask mBackTimerTask;

    /**
     * Expected code generated on the device and compared with the typed code; sendSmsCode sets it
     * to "" when the send fails.
     */
    private String mSmsCode;
    /**
     * Seconds left in the countdown, decremented on the Timer thread and read on the main thread
     * by mTimeHandler.
     */
    private int mCheckCount = 60;
    /**
     * Milliseconds at the moment the send succeeded, not when the button was tapped; checkUserInfo
     * measures expiry from here.
     */
    private long mSendSmsCodeTime;
    private boolean mIsSendSmsCode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_query_info);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        // The "type" extra is required here; 1 to 4 pick the title, and any other value leaves the
        // title unset.
        int type = getIntent().getExtras().getInt("type");
        switch (type){
            case 1:
                setTitleValue("工资查询");
                break;
            case 2:
                setTitleValue("社保查询");
                break;
            case 3:
                setTitleValue("公积金查询");
                break;
            case 4:
                setTitleValue("保险查询");
                break;
        }

        mGetCodeTv = (TextView) findViewById(R.id.query_input_verify_tv);
        mNameEt = (EditText) findViewById(R.id.query_input_name_et);
        mIdCardEt = (EditText) findViewById(R.id.query_input_id_card_et);
        mPhoneEt = (EditText) findViewById(R.id.query_input_phone_et);
        mVerifyCodeEt = (EditText) findViewById(R.id.query_input_verify_code_et);
        mBindBtn = (Button) findViewById(R.id.query_input_bind_info);

        // Created here so the first tap can schedule straight away; later taps rely on the null
        // checks in onClick.
        mBackTimer = new Timer();
        mBackTimerTask = new MyBackTimerTask();
    }

    @Override
    protected void initEvents() {
        mGetCodeTv.setOnClickListener(this);
        mBindBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query_input_verify_tv:
                final String phoneInfo = mPhoneEt.getText().toString();
                // The phone must be exactly 11 digits, starting with 1, then a digit from 3 to 9.
                // For example, 13812345678 passes and 12812345678 fails.
                if (!phoneInfo.matches("^[1]{1}[3-9]{1}[0-9]{9}")) {
                    ToastUtils.showMessage(mContext, "请输入正确的手机号码");
                } else {
                    // Disabling the view stops a second tap while the countdown runs;
                    // resetVerifyTv enables it again.
                    mGetCodeTv.setEnabled(false);
                    mCheckCount = 60;
                    mGetCodeTv.setText("重获验证码(" + mCheckCount + ")");
                    mGetCodeTv.setTextColor(Color.GRAY);
                    // Both are null after an earlier countdown ended or a send failed, so fresh
                    // instances are needed before scheduling.
                    if (mBackTimerTask == null) {
                        mBackTimerTask = new MyBackTimerTask();
                    }
                    if (mBackTimer == null) {
                        mBackTimer = new Timer();
                    }
                    // The first tick comes after 1 s and then one each second, so the label counts
                    // down 59, 58 and on until 0 triggers the reset.
                    mBackTimer.schedule(mBackTimerTask, 1000, 1000);
                    // The countdown starts before the request, so a failed send can cancel it
                    // through resetVerifyTv.
                    sendSmsCode(phoneInfo);
                }
                break;
            case R.id.query_input_bind_info:
                String verifyCode = mVerifyCodeEt.getText().toString();
                String phoneStr = mPhoneEt.getText().toString();
                String idCardStr = mIdCardEt.getText().toString();
                if (checkUserInfo(verifyCode, phoneStr,idCardStr)) {
                    // Storing the ID card lets QueryIndexActivity go straight to the results on
                    // later visits.
                    ConfigUtils.setIdCardName(mContext,mNameEt.getText().toString());
                    ConfigUtils.setIdCard(mContext,idCardStr);

                    // The incoming extras are reused so the "type" chosen on the index screen
                    // reaches the results screen with the new values.
                    Bundle bundle = getIntent().getExtras();
                    bundle.putString("idCard", idCardStr);
                    bundle.putString("mobile", phoneStr);
                    bundle.putString("smscode", verifyCode);
                    IntentUtil.redirect(mContext, QueryResultListActivity.class,bundle);
                    finish();
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure is shown. A code must have been
     * sent, match the stored one and still be within AppConfig.EFFECTIVE_TIME ms of the successful
     * send. The phone must be non-empty and match the pattern, the code must be 6 characters, and
     * the ID card must pass CheckCardIdUtil.
     */
    private boolean checkUserInfo(String verifyStr, String phoneStr, String idCardStr) {
        boolean canbind = false;
        if (!mIsSendSmsCode) {
            ToastUtils.showMessage(mContext, "请先获取验证码");
        } else if (!mSmsCode.equals(verifyStr)) {
            ToastUtils.showMessage(mContext, "验证码错误");
        } else if (System.currentTimeMillis() - mSendSmsCodeTime > AppConfig.EFFECTIVE_TIME) {
            ToastUtils.showMessage(mContext, "验证码超时，请重新获取");
        } else if (phoneStr.equals("")) {
            ToastUtils.showMessage(mContext, "手机号不可为空");
        } else if (!phoneStr.matches("^[1]{1}[3-9]{1}[0-9]{9}")) {
            ToastUtils.showMessage(mContext, "请输入正确的手机号码");
        } else if (verifyStr.length() != 6) {
            ToastUtils.showMessage(mContext, "验证码不正确");
        } else if (!CheckCardIdUtil.validateCard(idCardStr)){
            ToastUtils.showMessage(mContext, "请输入正确的身份证号码");
        } else {
            canbind = true;
        }
        return canbind;
    }

    /**
     * Runs on the Timer's background thread, so it only changes the counter and sends a message;
     * views are touched in mTimeHandler.
     */
    class MyBackTimerTask extends TimerTask {
        @Override
        public void run() {
            mCheckCount--;
            mTimeHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Created with no Looper argument, so it binds to the thread that built the activity, and
     * handleMessage runs on the main thread.
     */
    Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // When the count reaches zero, the reset cancels the timer and restores the button
                // label.
                if (mCheckCount == 0) {
                    resetVerifyTv();
                } else {
                    mGetCodeTv.setText("重获验证码(" + mCheckCount + ")");
                }
            }
            super.handleMessage(msg);
        }
    };

    private void sendSmsCode(String phoneStr) {
        JSONObject smsParam = new JSONObject();
        // The code is created and stored before the request, and the request body carries it with
        // the phone number.
        mSmsCode = SmsUtil.generateVerifyCode();
        LogUtils.i("生成验证码");
        smsParam.put("sms", mSmsCode);
        smsParam.put("mobile", phoneStr);
        smsParam.put("templettype", "c129");
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showMessage(mContext, "验证码已发送");
                mSendSmsCodeTime = System.currentTimeMillis();
                mIsSendSmsCode = true;
            }

            @Override
            public void onFail(NetError err) {
                ToastUtils.showMessage(mContext, err.ErrorMsg);
                // Clearing the flag makes checkUserInfo answer "get a code first" until a later
                // send succeeds.
                mSmsCode = "";
                mIsSendSmsCode = false;
                resetVerifyTv();
            }
        }, "sendSMS", smsParam.toJSONString());
    }

    /**
     * Cancels and drops the timer and task, then restores the button's text, color and enabled
     * state. It is shared by the end of the countdown and by a failed send.
     */
    private void resetVerifyTv() {
        if (mBackTimerTask != null) {
            mBackTimerTask.cancel();
            mBackTimerTask = null;
        }
        if (mBackTimer != null) {
            mBackTimer.cancel();
            mBackTimer = null;
        }
        mGetCodeTv.setTextColor(getResources().getColor(R.color.blue_color_selector));
        mGetCodeTv.setText("获取验证码");
        mGetCodeTv.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the Timer thread so it no longer posts ticks after the activity is
        // gone.
        if (mBackTimer != null) {
            mBackTimer.cancel();
        }
    }
}
