/*
 * Lets a company reply to an in-site letter passed in under the "letter" extra. Reset empties the
 * input. Submit rejects empty text, then posts the company code, the letter's uid and mid, the
 * message and the device IP to "sendMessage", and closes the screen on success.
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
import com.pribetec.model.comp.LetterListModel;
import com.pribetec.util.DeviceUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUtils;

import java.net.SocketException;

public class CompAnswerLetterActivity extends BaseActivity {

    private LetterListModel mLetterModel;

    private TextView mResetMsgTv;

    private TextView mSubmitMsgTv;

    private EditText mContentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_answer_letter);
        setTitleValue("站内信回复");
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        // The letter is read once here; its uid and mid are used later, when the reply is
        // submitted.
        mLetterModel = (LetterListModel) getIntent().getSerializableExtra(
                "letter");

        mResetMsgTv = findViewById(R.id.answer_letter_reset_content_tv);
        mSubmitMsgTv = findViewById(R.id.answer_letter_submit_content_tv);
        mContentEt = findViewById(R.id.answer_letter_content_et);

    }

    @Override
    protected void initEvents() {

        mResetMsgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContentEt.setText("");
            }
        });

        mSubmitMsgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String content = mContentEt.getText().toString();
                // Only a completely empty field is rejected; text made only of spaces is still
                // sent.
                if ("".equals(content)) {
                    ToastUtils.showMessage(mContext, "提交内容不可为空");
                } else {
                    JSONObject objParam = new JSONObject();
                    objParam.put("companycode",
                            ConfigUtils.getCompCode(mContext));
                    objParam.put("uid", mLetterModel.uid);
                    objParam.put("message", content);
                    // The IP lookup can throw SocketException, in which case an empty senderip is
                    // sent and the reply still goes out.
                    try {
                        objParam.put("senderip",
                                DeviceUtil.getDeviceIP(mContext));
                    } catch (SocketException e) {
                        e.printStackTrace();
                        objParam.put("senderip", "");
                    }
                    // mid is converted from the model's value and sent as an integer, not as a
                    // string.
                    objParam.put("mid", Integer.valueOf(mLetterModel.mid));
                    showProgressDialog();

                    new VolleyDelegate().addRequest(mContext,
                            new ResponseCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    dismissProgressDialog();
                                    ToastUtils.showMessage(mContext, "发送成功");
                                    // The screen closes only on success, so after a failure the
                                    // typed reply is kept for another try.
                                    finish();
                                }

                                @Override
                                public void onFail(NetError err) {
                                    dismissProgressDialog();
                                    ToastUtils.showMessage(mContext,
                                            err.ErrorMsg);
                                }
                            }, "sendMessage", objParam.toJSONString());
                }
            }
        });
    }
}
