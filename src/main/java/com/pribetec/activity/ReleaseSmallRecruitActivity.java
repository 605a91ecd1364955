/*
 * Form for posting or editing a recruitment notice; intent extras "type" and "id" must be present,
 * since getExtras() is read without a null check. With type 2 the existing record is fetched via
 * "getMicroRecruitment" and copied into the fields. The city comes from the stored selection, from
 * SelectLocationActivity through onActivityResult, or else from the loaded record. Submit
 * validates the fields and sends "saveMicroRecruitment", then shows a dialog that closes the
 * screen on confirm.
 */
package com.pribetec.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.CityInfoModel;
import com.pribetec.model.NetError;
import com.pribetec.model.RecruitInfoModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUtils;

/**
 * 发布微招聘界面
 */
public class ReleaseSmallRecruitActivity extends BaseActivity implements View.OnClickListener {

    private EditText mRecruitJobName;
    private EditText mRecruitPersonNum;
    private EditText mCompName;
    private EditText mContactName;
    private EditText mContactPhone;
    private EditText mContactAddress;
    private EditText mEffective;
    private EditText mRequire;
    private Button mReleaseBtn;
    private TextView mContactCityTv;

    /**
     * City picked for this notice; on submit it takes priority, and when it is null the loaded
     * record's city is used.
     */
    private CityInfoModel mCityInfo;

    /**
     * Assigned only once the fetch succeeds; submit uses it as the city fallback.
     */
    private RecruitInfoModel mRecruitModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_recruit);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleValue("发布微招聘");
        mRecruitJobName = (EditText) findViewById(R.id.release_recruit_job_et);
        mRecruitPersonNum = (EditText) findViewById(R.id.release_recruit_num_et);
        mCompName = (EditText) findViewById(R.id.release_recruit_company_name_et);
        mContactName = (EditText) findViewById(R.id.release_recruit_contact_et);
        mContactPhone = (EditText) findViewById(R.id.release_recruit_phone_et);
        mContactAddress = (EditText) findViewById(R.id.release_recruit_address_detail_et);
        mEffective = (EditText) findViewById(R.id.release_recruit_effective_date_et);
        mRequire = (EditText) findViewById(R.id.release_recruit_condition_et);
        mReleaseBtn = (Button) findViewById(R.id.release_recruit_submit_btn);
        mContactCityTv = (TextView) findViewById(R.id.release_recruit_address_tv);

        // The form starts with the stored city only when the stored name is not empty; otherwise
        // mCityInfo stays null.
        if (!"".equals(ConfigUtils.getSelectCity(mContext)) && !"".equals(ConfigUtils.getSelectCity(mContext))) {
            mCityInfo = new CityInfoModel();
            mCityInfo.CityStr = ConfigUtils.getSelectCity(mContext);
            mCityInfo.CityCode = ConfigUtils.getSelectCode(mContext);
            mContactCityTv.setText(mCityInfo.CityStr);
        }
    }

    @Override
    protected void initEvents() {
        mReleaseBtn.setOnClickListener(this);
        mContactCityTv.setOnClickListener(this);

        // A missing "type" reads as 0, so only an explicit 2 loads a record.
        int type = getIntent().getExtras().getInt("type");
        if (type == 2) {
            getRecuritInfo();
        }
    }

    private void getRecuritInfo() {
        JSONObject objParam = new JSONObject();
        objParam.put("id", getIntent().getExtras().getInt("id"));
        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                mRecruitModel = JSON.parseObject(result, RecruitInfoModel.class);
                // Dropping the prefilled city makes submit use the record's own city and code
                // unless the user picks a new one.
                mCityInfo = null;
                mRecruitJobName.setText(mRecruitModel.RecruitTitle);
                // The record's count text 若干 appears as 0 in the field, and submit turns 0 back
                // into 若干 for the model.
                if (mRecruitModel.RecruitNum.equals("若干")) {
                    mRecruitPersonNum.setText("0");
                } else {
                    mRecruitPersonNum.setText(mRecruitModel.RecruitNum + "");
                }
                mCompName.setText(mRecruitModel.CompName);
                mContactName.setText(mRecruitModel.CompContactName);
                mContactAddress.setText(mRecruitModel.CompAddress);
                mContactPhone.setText(mRecruitModel.CompPhone);
                mEffective.setText(mRecruitModel.EffectiveDay + "");
                mRequire.setText(mRecruitModel.JobRequire);
                mContactCityTv.setText(mRecruitModel.City);
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "getMicroRecruitment", objParam.toJSONString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_recruit_address_tv:
                Bundle bundle = new Bundle();
                bundle.putString("location", "");
                // The picker's answer arrives in onActivityResult under REQUEST_CITY.
                IntentUtil.redirect(this, SelectLocationActivity.class, AppConfig.REQUEST_CITY, bundle);
                break;
            case R.id.release_recruit_submit_btn:
                submitReleaseInfo();
                break;
        }

    }

    private void submitReleaseInfo() {
        // All eight text fields must be non-empty before any further check.
        if (mRecruitJobName.getText().toString().equals("") || mRecruitPersonNum.getText().toString().equals("") || mCompName.getText().toString().equals("") || mContactName.getText().toString().equals("") || mContactPhone.getText().toString().equals("") || mContactAddress.getText().toString().equals("") || mEffective.getText().toString().equals("") || mRequire.getText().toString().equals("")) {
            ToastUtils.showMessage(mContext, "必填信息不可为空");
            return;
        }
        // Validity is a whole number of days, at most 7; "8" is rejected here.
        if (Integer.parseInt(mEffective.getText().toString()) > 7) {
            ToastUtils.showMessage(mContext, "有效期最长为7天");
            return;
        }
        // Of this model only CompPhone is read, for the length check below; the request is built
        // from the field text again.
        RecruitInfoModel model = new RecruitInfoModel();
        model.RecruitTitle = mRecruitJobName.getText().toString();
        if (mRecruitPersonNum.getText().toString().equals("0")) {
            model.RecruitNum = "若干";
        } else {
            model.RecruitNum = mRecruitPersonNum.getText().toString();
        }
        model.CompName = mCompName.getText().toString();
        model.CompContactName = mCompName.getText().toString();
        model.CompPhone = mContactPhone.getText().toString();
        model.CompAddress = mContactAddress.getText().toString();
        model.EffectiveDay = Integer.parseInt(mEffective.getText().toString());
        model.JobRequire = mRequire.getText().toString();
        // Only the length is checked; any 11 characters pass.
        if (model.CompPhone.length() != 11) {
            ToastUtils.showMessage(mContext, "电话号码不正确");
            return;
        }
        JSONObject objParam = new JSONObject();
        // The id extra is 0 when absent, and the success dialog then mentions an SMS password.
        objParam.put("id", getIntent().getExtras().getInt("id"));
        objParam.put("title", mRecruitJobName.getText().toString());
        objParam.put("number", mRecruitPersonNum.getText().toString());
        objParam.put("companyname", mCompName.getText().toString());
        objParam.put("contacter", mContactName.getText().toString());
        objParam.put("contacterphone", mContactPhone.getText().toString());
        objParam.put("provincecode", "");
        // A picked or prefilled city wins; otherwise the loaded record's city is sent, and with
        // neither the submit stops.
        if (mCityInfo != null) {
            objParam.put("citycode", mCityInfo.CityCode);
            objParam.put("city", mCityInfo.CityStr);
        } else {
            if (mRecruitModel == null) {
                ToastUtils.showMessage(mContext, "请选择城市信息");
                return;
            }
            objParam.put("citycode", mRecruitModel.CityCode);
            objParam.put("city", mRecruitModel.City);
        }
        objParam.put("districtcode", "");
        objParam.put("province", "");
        objParam.put("district", "");
        objParam.put("address", mContactAddress.getText().toString());
        objParam.put("validity", mEffective.getText().toString());
        objParam.put("requirement", mRequire.getText().toString());
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Same id test as above, picking the success message.
                if (getIntent().getExtras().getInt("id") == 0) {
                    builder.setMessage("恭喜发布成功，请注意查收短信密码");
                } else {
                    builder.setMessage("恭喜发布成功");
                }
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The screen closes only after the user confirms the dialog.
                        finish();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onFail(NetError err) {
                ToastUtils.showMessage(mContext, err.ErrorMsg);
                dismissProgressDialog();
            }
        }, "saveMicroRecruitment", objParam.toJSONString());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConfig.REQUEST_CITY) {
                if (data != null) {
                    // Replaces any earlier city; the extra "cityInfo" is read as a CityInfoModel.
                    mCityInfo = (CityInfoModel) data.getSerializableExtra("cityInfo");
                    mContactCityTv.setText(mCityInfo.CityStr);
                }
            }
        }
    }

}
