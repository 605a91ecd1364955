/*
 * Shows company information. After the screen is built, initData posts an empty parameter object
 * to the "getAboutUs" request. It then fills one text view with labelled contact lines and another
 * with the introduction rendered from HTML. The loading dialog covers the request and is dismissed
 * on both success and failure, and a failure leaves both views empty.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;

public class AboutUsActivity extends BaseActivity {

    private TextView mCompInfoTv,mCompIntroduceTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleValue("关于我们");
        mCompInfoTv = (TextView)findViewById(R.id.about_us_comp_tv);
        mCompIntroduceTv = (TextView)findViewById(R.id.about_us_comp_introduce);
    }

    @Override
    protected void initEvents() {
        initData();
    }


    private void initData(){
        // Sent as "{}" because the request takes no parameters.
        JSONObject objParam = new JSONObject();

        showProgressDialog();
        new VolleyDelegate()
        .addRequest(mContext, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                JSONObject obj = JSON.parseObject(result);
                StringBuffer buffer = new StringBuffer();
                // The company name comes first, then the hotline, fax, email and address lines,
                // each with its label and joined by newlines. A missing key prints the text
                // "null", because getString returns null and appending a null String writes
                // "null".
                buffer.append(obj.getString("companyname")).append("\n")
                .append("服务热线："+obj.getString("phone")).append("\n")
                .append("传真："+obj.getString("fax")).append("\n")
                .append("E-mail："+obj.getString("email")).append("\n")
                	.append("地址："+ obj.getString("address"));
                mCompInfoTv.setText(buffer);

                mCompIntroduceTv.setText(Html.fromHtml(obj.getString("introduce")));
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
            }
        }, "getAboutUs", objParam.toJSONString());
    }
}
