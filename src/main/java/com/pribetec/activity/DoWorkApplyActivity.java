/*
 * Shows a signup form for a work group and sends the applicant's name and phone to the server. The
 * activity expects a serialized DoWorkListModelRes under the intent key "workInfo", which is read
 * in initViews before initEvents uses it. initEvents starts an asynchronous "getWorkInfo" request
 * that fills in the phone and QQ lines and replaces mWorkModel with the parsed reply. The submit
 * button checks the input, then posts a "join" request and closes the screen once it succeeds.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.model.response.DoWorkListModelRes;
import com.pribetec.util.DeviceUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;

import java.net.SocketException;

/**
 * 打工团立即报名
 */
public class DoWorkApplyActivity extends BaseActivity {


    private TextView mPositionTv;
    private TextView mCompNameTv;
    private TextView mPhoneTv;
    private TextView mQQTv;

    private EditText mNameEt;
    private EditText mPhoneEt;
    private Button mSubmitBtn;

    /**
     * Holds the extra passed in at first, then the server's copy once getWorkInfo succeeds; join
     * reads WorkGroupCode from whichever object is current.
     */
    private DoWorkListModelRes mWorkModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_work_apply);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleValue("立即报名");
        mWorkModel = (DoWorkListModelRes) getIntent().getSerializableExtra("workInfo");
        mPositionTv = (TextView) findViewById(R.id.work_apply_position_tv);
        mCompNameTv = (TextView) findViewById(R.id.work_apply_comp_name_tv);
        mPhoneTv = (TextView) findViewById(R.id.work_apply_phone_tv);
        mQQTv = (TextView) findViewById(R.id.work_apply_qq_tv);
        mNameEt = (EditText) findViewById(R.id.work_apply_name_et);
        mPhoneEt = (EditText) findViewById(R.id.work_apply_phone_et);
        mSubmitBtn = (Button) findViewById(R.id.work_apply_submit_btn);
    }

    @Override
    protected void initEvents() {
        // The request is asynchronous, so the two lines below use the title and company name from
        // the passed-in model, not from the reply.
        getWorkInfo();
        mPositionTv.setText(mWorkModel.WorkTitle);
        mCompNameTv.setText(mWorkModel.CompName);

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = mNameEt.getText().toString();
                String phone = mPhoneEt.getText().toString();
                // Name must have at least 2 characters and phone exactly 11, e.g. a 10-digit
                // "1380013800" is rejected; no other format check is made.
                if (name.length() < 2 || phone.length() != 11) {
                    ToastUtils.showMessage(mContext, "请将信息填写完整");
                } else {
                    JSONObject objParam = new JSONObject();
                    objParam.put("workgroupcode", mWorkModel.WorkGroupCode);
                    objParam.put("realname", name);
                    objParam.put("mobile", phone);
                    try {
                        // If the IP lookup throws SocketException, "addip" is left out and the
                        // request is still sent without it.
                        objParam.put("addip", DeviceUtil.getDeviceIP(mContext));
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                    showProgressDialog();
                    new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
                        @Override
                        public void onSuccess(String result) {
                            dismissProgressDialog();
                            ToastUtils.showMessage(mContext, "报名成功");
                            // Closing only on success keeps the form and its input on screen after
                            // a failed request.
                            finish();
                        }

                        @Override
                        public void onFail(NetError err) {
                            dismissProgressDialog();
                            ToastUtils.showMessage(mContext, err.ErrorMsg);
                        }
                    }, "join", objParam.toJSONString());
                }
            }
        });
    }

    /**
     * Asks the server for the group's details by its code and shows the phone and QQ from the
     * reply; on failure those two lines keep their layout text and the error message is toasted.
     */
    private void getWorkInfo() {
        JSONObject objParam = new JSONObject();
        objParam.put("workgroupcode", mWorkModel.WorkGroupCode);
        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                mWorkModel = JSON.parseObject(result, DoWorkListModelRes.class);
                mPhoneTv.setText("报名电话：" + mWorkModel.Phone);
                mQQTv.setText("QQ:" + mWorkModel.QQ);
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "getWorkInfo", objParam.toJSONString());
    }
}
