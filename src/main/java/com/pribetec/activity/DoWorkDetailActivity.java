/*
 * Loads one work group's details by code and shows them, including salary, requirements, contact
 * data, address and Base64-encoded long text. The intent's "workInfo" string extra is the code,
 * and initEvents sends it in a "getWorkInfo" request whose reply replaces mWorkModel. The share
 * button, the address row and the apply button all read mWorkModel, so before the reply arrives
 * they see an empty model. Apply forwards the whole model under "workInfo" as a Serializable, the
 * form DoWorkApplyActivity reads.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.AddrModel;
import com.pribetec.model.NetError;
import com.pribetec.model.response.DoWorkListModelRes;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;

/**
 * 打工团工作详情
 */
public class DoWorkDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mPosistionTv;
    private TextView mSalaryTv;
    private TextView mCompNameTv;
    private TextView mSexTv;
    private TextView mAgeTv;
    private TextView mEduLevelTv;
    private TextView mApplyPhoneTv;
    private TextView mQqTv;
    private TextView mAddressTv;
    private TextView mTimeTv;
    private LinearLayout mLocationLayout;
    private TextView mPositionDutyTv;
    private TextView mEntryRequireTv;
    private TextView mWelfareTv;
    private TextView mContentTv;
    private TextView mShowAllTv;
    private Button mApplyBtn;

    /**
     * HTML template: the first %s is colored #787878 and the second #000000; used for "label:
     * value" lines rendered with Html.fromHtml.
     */
    private String mGrayBlack = "<font color=\"#787878\">%s</font><font color=\"#000000\">%s</font>";
    /**
     * Same layout as mGrayBlack but the first %s is #FF0000; used only for the salary figure.
     */
    private String mRedBlack = "<font color=\"#FF0000\">%s</font><font color=\"#000000\">%s</font>";

    private DoWorkListModelRes mWorkModel;
    /**
     * Tracks whether the intro text is expanded; starts false, so the first tap on "show all"
     * expands it.
     */
    private boolean mIsShow = false;
    /**
     * Work group code from the intent, sent as "workgroupcode" to fetch the details.
     */
    private String mWorkCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_work_detail);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleValue("打工团详情");
        setRightImageResource(R.drawable.icon_share_img);
        mWorkCode = getIntent().getStringExtra("workInfo");
        // An empty model here keeps mWorkModel non-null for the share and click handlers before
        // the reply arrives; its fields stay null until then.
        mWorkModel = new DoWorkListModelRes();
        mPosistionTv = (TextView) findViewById(R.id.work_detail_position_tv);
        mSalaryTv = (TextView) findViewById(R.id.work_detail_salary_tv);
        mCompNameTv = (TextView) findViewById(R.id.work_detail_comp_name_tv);
        mSexTv = (TextView) findViewById(R.id.work_detail_sex_tv);
        mAgeTv = (TextView) findViewById(R.id.work_detail_age_tv);
        mEduLevelTv = (TextView) findViewById(R.id.work_detail_edu_level_tv);
        mApplyPhoneTv = (TextView) findViewById(R.id.work_detail_apply_phone_tv);
        mQqTv = (TextView) findViewById(R.id.work_detail_qq_tv);
        mAddressTv = (TextView) findViewById(R.id.work_detail_address_tv);
        mTimeTv = (TextView) findViewById(R.id.work_detail_time_tv);
        mLocationLayout = (LinearLayout) findViewById(R.id.work_detail_address_layout);
        mPositionDutyTv = (TextView) findViewById(R.id.work_detail_postion_duty_tv);
        mEntryRequireTv = (TextView) findViewById(R.id.work_detail_entry_require_tv);
        mWelfareTv = (TextView) findViewById(R.id.work_detail_welfare_tv);
        mContentTv = (TextView) findViewById(R.id.work_detail_content_tv);
        mShowAllTv = (TextView) findViewById(R.id.work_detail_show_all_tv);
        mApplyBtn = (Button) findViewById(R.id.work_detail_apply_btn);
    }

    @Override
    protected void initEvents() {
        mLocationLayout.setOnClickListener(this);
        mShowAllTv.setOnClickListener(this);
        mApplyBtn.setOnClickListener(this);
        getWorkInfo();
    }

    @Override
    public void onRightImageListener() {
        //ShareSDK初始化
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitleUrl(mWorkModel.workgroupurl);
        oks.setTitle(mWorkModel.WorkTitle);
        // 是否直接分享（true则直接分享）
        oks.setSilent(true);
        // text是分享文本
        oks.setText(mWorkModel.CompName);
        oks.setImageUrl(mWorkModel.ImagePath);
        oks.setUrl(mWorkModel.workgroupurl);
        // 启动分享GUI
        oks.show(mContext);
    }

    private void getWorkInfo() {
        JSONObject objParam = new JSONObject();
        objParam.put("workgroupcode", mWorkCode);
        showProgressDialog();
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                mWorkModel = JSON.parseObject(result, DoWorkListModelRes.class);
                mPosistionTv.setText(mWorkModel.WorkTitle);
                // Salary is shown as a red amount followed by a black unit, e.g. Salary 3000 gives
                // "¥3000" then "元/月".
                mSalaryTv.setText(Html.fromHtml(String.format(mRedBlack, "¥" + mWorkModel.Salary, "元/月")));
                mCompNameTv.setText(mWorkModel.CompName);
                mSexTv.setText(Html.fromHtml(String.format(mGrayBlack, "性别要求:  ", mWorkModel.Sex)));
                mAgeTv.setText(Html.fromHtml(String.format(mGrayBlack, "年龄要求:  ", mWorkModel.AgeRequire)));
                mEduLevelTv.setText(Html.fromHtml(String.format(mGrayBlack, "学历要求:  ", mWorkModel.EduLevelRequire)));
                mApplyPhoneTv.setText(Html.fromHtml(String.format(mGrayBlack, "报名电话:  ", mWorkModel.Phone)));
                // Each gray-label line puts the label text first and the raw field second; a null
                // field is formatted by String.format as the text "null".
                mQqTv.setText(Html.fromHtml(String.format(mGrayBlack, "QQ    :", mWorkModel.QQ)));
                mAddressTv.setText(mWorkModel.WorkAddress);
                mTimeTv.setText(mWorkModel.EditTime);
                // Duty, Require, Welfare and Instroduce arrive as Base64 text holding UTF-8 bytes,
                // decoded with Base64.DEFAULT; a null field shows as empty. If any step throws (bad
                // Base64), the remaining fields stay blank, while those set earlier are kept.
                try {

                    String duty = new String(Base64.decode(mWorkModel.Duty == null ? new byte[0] : mWorkModel.Duty.getBytes(), Base64.DEFAULT), "UTF-8");
                    mPositionDutyTv.setText(Html.fromHtml(String.format(mGrayBlack, "岗位职责<br>", duty)));

                    String require = new String(Base64.decode(mWorkModel.Require == null ? new byte[0] : mWorkModel.Require.getBytes(), Base64.DEFAULT), "UTF-8");
                    mEntryRequireTv.setText(Html.fromHtml(String.format(mGrayBlack, "入职要求<br>", require)));

                    String welfare = new String(Base64.decode(mWorkModel.Welfare == null ? new byte[0] : mWorkModel.Welfare.getBytes(), Base64.DEFAULT), "UTF-8");
                    mWelfareTv.setText(Html.fromHtml(String.format(mGrayBlack, "福利薪资<br>", welfare)));

                    String intro = new String(Base64.decode(mWorkModel.Instroduce == null ? new byte[0] : mWorkModel.Instroduce.getBytes(), Base64.DEFAULT), "UTF-8");
                    // The intro is set as plain text without a label or Html parsing, unlike the
                    // three sections above.
                    mContentTv.setText(intro);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        }, "getWorkInfo", objParam.toJSONString());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.work_detail_address_layout:
                AddrModel model = new AddrModel();
                // MapX, MapY and CompName are copied into an AddrModel and passed to MapActivity
                // under "addressInfo".
                model.map_x = mWorkModel.MapX;
                model.map_y = mWorkModel.MapY;
                model.title = mWorkModel.CompName;
                Bundle bundle = new Bundle();
                bundle.putSerializable("addressInfo", model);
                IntentUtil.redirect(mContext, MapActivity.class,bundle);
                break;
            case R.id.work_detail_show_all_tv:
                if (!mIsShow){
                    // Integer.MAX_VALUE removes the line limit; collapsing sets it back to 6
                    // lines, and the link text is flipped to match.
                    mContentTv.setMaxLines(Integer.MAX_VALUE);
                    mIsShow = true;
                    mShowAllTv.setText("隐藏全部↑");
                }else {
                    mContentTv.setMaxLines(6);
                    mIsShow = false;
                    mShowAllTv.setText("显示全部↓");
                }
                break;
            case R.id.work_detail_apply_btn:
                Bundle applyBundle = new Bundle();
                // The key "workInfo" carries a Serializable model here, while this activity itself
                // receives "workInfo" as a plain code string.
                applyBundle.putSerializable("workInfo",mWorkModel);
                IntentUtil.redirect(mContext, DoWorkApplyActivity.class,applyBundle);
                break;
            default:
                break;
        }
    }

}
