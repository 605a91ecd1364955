/*
 * Reply screen for one site message, passed in as the serializable "msg" extra. On start it
 * fetches the full message text by its id through "getCompleteMessage". Submit sends the typed
 * reply with the message id, user id and company code through "saveMessage" and closes the screen
 * on success, while reset clears the input. Both requests show the loading dialog and toast the
 * server's error message on failure.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.model.response.ManageMsgInfoRes;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUserUtils;

public class AnswerMsgActivity extends BaseActivity {

    private ManageMsgInfoRes mManMsgInfo;

    private TextView mContentTv;
    private EditText mContentEt;
    private Button mSubmitBtn,mResetBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_msg);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleValue("站内信回复");
        // The caller must supply this extra, because initData reads MsgId from it right after
        // initViews returns.
        mManMsgInfo = (ManageMsgInfoRes)getIntent().getSerializableExtra("msg");

        mContentTv = (TextView)findViewById(R.id.msg_content_tv);
        mContentEt = (EditText)findViewById(R.id.msg_answer_content_et);
        mSubmitBtn = (Button)findViewById(R.id.msg_submit_btn);
        mResetBtn = (Button)findViewById(R.id.msg_reset_btn);
    }

    @Override
    protected void initEvents() {
        initData();
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; text made only of spaces is sent as it
                // is.
                if(mContentEt.getText().toString().equals("")){
                    ToastUtils.showMessage(mContext, "信息不可为空");
                }else{
                    answerMsg();
                }
            }
        });

        mResetBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears only the reply input; the loaded message text stays on screen.
                mContentEt.setText("");
            }
        });
    }

    private void initData(){
        JSONObject objParam = new JSONObject();
        objParam.put("mid",mManMsgInfo.MsgId);

        showProgressDialog();
        new VolleyDelegate()
        .addRequest(mContext, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // Only the "message" field of the response is shown.
                mContentTv.setText(JSONObject.parseObject(result).getString("message"));
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "getCompleteMessage", objParam.toJSONString());

    }


    private void answerMsg(){
        JSONObject objParam = new JSONObject();
        objParam.put("mid", mManMsgInfo.MsgId);
        objParam.put("uid",ConfigUserUtils.getUserId(mContext));
        objParam.put("companycode",mManMsgInfo.CompanyCode);
        // The reply text is sent untrimmed, exactly as typed.
        objParam.put("message",mContentEt.getText().toString());

        showProgressDialog();
        new VolleyDelegate()
        .addRequest(mContext, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, "回复成功");
                // The screen closes only on success, so after a failure the typed reply stays in
                // place for another try.
                finish();
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "saveMessage", objParam.toJSONString());

    }
}
