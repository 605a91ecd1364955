/*
 * Lets a company create a job posting, or edit an existing one, and save it to the server. Every
 * field ends up in one CompAddPositionModel: the list dialogs and picker screens write their codes
 * into it as each choice is made, while the two text inputs and the checkbox are read only when
 * saving. If the screen is opened with extras, initData fetches the posting by "positioncode",
 * replaces the model and calls initPositionData to turn the stored codes back into labels. Saving
 * sends the whole model as JSON to "savePosition" and closes the screen on success.
 */
package com.pribetec.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.activity.SelectLanguageActivity;
import com.pribetec.activity.SelectLocationActivity;
import com.pribetec.activity.SelectPositionActivity;
import com.pribetec.activity.SelectPrefessionActivity;
import com.pribetec.model.CityInfoModel;
import com.pribetec.model.LanguageTypeModel;
import com.pribetec.model.NetError;
import com.pribetec.model.PositionInfoModel;
import com.pribetec.model.ProfessionModel;
import com.pribetec.model.comp.CompAddPositionModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.view.bridge.ISelectItemListener;
import com.pribetec.view.dialog.ListArrayDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class CompAddJobActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Holds everything that will be saved. It is replaced as a whole when an existing posting
     * loads, so anything written into it before that response arrives, such as the preset city, is
     * overwritten.
     */
    private CompAddPositionModel mPositionModel;

    private EditText mPositionNameEt;

    private LinearLayout mSelectPositionLayout;
    private TextView mSelectPositionTv;  //期望行业

    private EditText mProfileEt;

    private LinearLayout mRecruitNumLayout;
    private TextView mRecruitNumTv; //招聘人数

    private LinearLayout mPositionTypeLayout;
    private TextView mPositionTypeTv; //工作类型

    private LinearLayout mSelectRecordLayout;
    private TextView mSelectRecordTv;  //选择学历

    private LinearLayout mWorkTimeLayout;
    private TextView mWorkTimeTv;  //工作年限

    private LinearLayout mSelectSalaryLayout;
    private TextView mSelectSalaryTv;   //薪资

    private LinearLayout mVisibleTimeLayout;
    private TextView mVisibleTimeTv;  //发布时间

    private LinearLayout mProfessionLayout;
    private TextView mProfessionTv;  //所属行业

    private CheckBox mHighPositionCheckBox; //高级职位

    private LinearLayout mSelectSexLayout;
    private TextView mSelectSexTv;  //性别设置

    private LinearLayout mLanguageLayout;
    private TextView mLanguageTv;

    private LinearLayout mLocationLayout;
    private TextView mLocationTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_add_job);
        setTitleValue("新增职位");
        setRightTvValue("保存");
        // initViews must run first: it creates the model and looks up the views that initEvents
        // writes to and attaches listeners to.
        initViews();
        initEvents();
    }

    /**
     * Save handler. Only the checkbox and the two text fields are copied here, because every other
     * field was already written by its picker when it was chosen.
     */
    @Override
    public void onRightLoginListener() {
        if(mHighPositionCheckBox.isChecked()){
            mPositionModel.isadvanced = "1";
        }else{
            mPositionModel.isadvanced = "0";
        }
        mPositionModel.introduce = mProfileEt.getText().toString();
        mPositionModel.positionname = mPositionNameEt.getText().toString();
        // Both callbacks dismiss this dialog.
        showProgressDialog();
        new VolleyDelegate().addRequest(mContext,
                new ResponseCallback() {

                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        ToastUtils.showMessage(mContext, "保存成功");
                        // The screen closes only on success, so after a failure the user's input
                        // stays on screen and can be saved again.
                        finish();
                    }

                    @Override
                    public void onFail(NetError err) {
                        ToastUtils.showMessage(mContext, err.ErrorMsg);
                        dismissProgressDialog();
                    }
                }, "savePosition", JSON.toJSONString(mPositionModel));
    }

    @Override
    protected void initViews() {
        // The model is created here rather than in initEvents, because initEvents and the pickers
        // write into it straight away.
        mPositionModel = new CompAddPositionModel();
        mSelectPositionLayout = findViewById(R.id.add_job_select_position_layout);
        mSelectPositionTv = findViewById(R.id.add_job_position_name);
        mPositionNameEt = findViewById(R.id.add_job_input_position_et);
        mProfileEt = findViewById(R.id.add_job_job_des_et);
        mRecruitNumLayout = findViewById(R.id.add_job_recruit_num_layout);
        mRecruitNumTv = findViewById(R.id.add_job_recruit_num);
        mPositionTypeLayout = findViewById(R.id.add_job_position_type_layout);
        mPositionTypeTv = findViewById(R.id.add_job_position_type);
        mSelectRecordLayout = findViewById(R.id.add_job_require_record_layout);
        mSelectRecordTv = findViewById(R.id.add_job_require_record);
        mWorkTimeLayout = findViewById(R.id.add_job_work_time_layout);
        mWorkTimeTv = findViewById(R.id.add_job_work_time);
        mSelectSalaryLayout = findViewById(R.id.add_job_salary_layout);
        mSelectSalaryTv = findViewById(R.id.add_job_salary);
        mVisibleTimeLayout = findViewById(R.id.add_job_visible_time_layout);
        mVisibleTimeTv = findViewById(R.id.add_job_visible_time);
        mProfessionLayout = findViewById(R.id.add_job_require_profession_layout);
        mProfessionTv = findViewById(R.id.add_job_require_profession);
        mHighPositionCheckBox = findViewById(R.id.add_job_level_check);
        mSelectSexLayout = findViewById(R.id.add_job_require_sex_layout);
        mSelectSexTv = findViewById(R.id.add_job_require_sex);
        mLanguageLayout = findViewById(R.id.add_job_require_language_layout);
        mLanguageTv = findViewById(R.id.add_job_require_language);
        mLocationLayout = findViewById(R.id.add_job_location_layout);
        mLocationTv = findViewById(R.id.add_job_location_tv);
    }

    @Override
    protected void initEvents() {
        // The stored city is copied only when it is non-empty; otherwise the location stays unset
        // until the user picks one.
        if("".equals(ConfigUtils.getSelectCity(mContext))||"".equals(ConfigUtils.getSelectCity(mContext))){}else{
            mPositionModel.city = ConfigUtils.getSelectCity(mContext);
            mPositionModel.citycode = ConfigUtils.getSelectCode(mContext);
            mLocationTv.setText(ConfigUtils.getSelectCity(mContext));
        }

        mSelectPositionLayout.setOnClickListener(this);
        mRecruitNumLayout.setOnClickListener(this);
        mPositionTypeLayout.setOnClickListener(this);
        mSelectRecordLayout.setOnClickListener(this);
        mWorkTimeLayout.setOnClickListener(this);
        mSelectSalaryLayout.setOnClickListener(this);
        mVisibleTimeLayout.setOnClickListener(this);
        mProfessionLayout.setOnClickListener(this);
        mSelectSexLayout.setOnClickListener(this);
        mLanguageLayout.setOnClickListener(this);
        mLocationLayout.setOnClickListener(this);
        // Extras mean an existing posting is being edited and its data is fetched. Without extras
        // a new posting starts, and it gets only the company code from config.
        if (getIntent().getExtras() != null) {
            initData();
        } else {
            mPositionModel.companycode = ConfigUtils.getCompCode(mContext);
        }
    }

    /**
     * Loads the posting named by the "positioncode" extra. On success it swaps in the parsed model
     * and fills the form from it. On failure it shows the error and leaves the empty model in
     * place.
     */
    private void initData() {
        JSONObject objParam = new JSONObject();
        objParam.put("positioncode",
                getIntent().getExtras().getString("positioncode"));
        showProgressDialog();
        new VolleyDelegate().addRequest(mContext,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        // The previous model is discarded here, including the city taken from
                        // config in initEvents.
                        mPositionModel = JSON
                                .parseObject(
                                        result,
                                        CompAddPositionModel.class);
                        initPositionData();
                    }

                    @Override
                    public void onFail(NetError err) {
                        ToastUtils.showMessage(mContext, err.ErrorMsg);
                        dismissProgressDialog();
                    }
                }, "getPosition", objParam.toJSONString());
    }

    /**
     * Reverses each picker's encoding, so every stored code must be shifted by the opposite
     * offset. recruitnum and workexperience are raw list indexes, while worktype, salary and
     * validity are stored as index + 1. For example, worktype "2" shows JOB_TYPE[1].
     */
    protected void initPositionData() {
        mPositionNameEt.setText(mPositionModel.positionname);
        mProfileEt.setText(mPositionModel.introduce);
        mSelectPositionTv.setText(mPositionModel.tradename);
        mRecruitNumTv.setText(AppConfig.RECRUIT_NUM[Integer.parseInt(mPositionModel.recruitnum)]);
        mPositionTypeTv.setText(AppConfig.JOB_TYPE[Integer.parseInt(mPositionModel.worktype)-1]);
        // An empty education level is treated as "0" so that the parseInt in the loop below has a
        // number to read.
        if("".equals(mPositionModel.educationallevel))
            mPositionModel.educationallevel = "0";
        if("1".equals(mPositionModel.isadvanced)){
            mHighPositionCheckBox.setChecked(true);
        }else{
            mHighPositionCheckBox.setChecked(false);
        }

        // Education is stored as the map's code, not as a list position, so the label is found by
        // scanning the map for the entry whose code matches. The scan stops at the first match. If
        // nothing matches, the label is left unchanged.
        Iterator<String> it = AppConfig.getEducationMap().keySet().iterator();
        while (it.hasNext()) {
            String keyString = it.next();
            int code = AppConfig.getEducationMap().get(keyString);
            if(code==Integer.parseInt(mPositionModel.educationallevel)) {
                mSelectRecordTv.setText(keyString);
                break;
            }
        }

        // Work experience is a raw index: "0" shows the first entry.
        mWorkTimeTv.setText(AppConfig.COMP_WORK_EXP[Integer.parseInt(mPositionModel.workexperience)]);
        // salary is stored 1-based (position + 1), as the seeker's screens read it.
        mSelectSalaryTv.setText(AppConfig.SALARY_ARRAY[Integer.parseInt(mPositionModel.salary)-1]);
        mVisibleTimeTv.setText(AppConfig.PUBLISH_DAY[Integer.parseInt(mPositionModel.validity)-1]);
        mProfessionTv.setText(mPositionModel.professionname);
        // sex is stored as position - 1: entry 0 is saved as "-1" and entry 2 as "1".
        mSelectSexTv.setText(AppConfig.SEX_ARRAY[Integer.parseInt(mPositionModel.sex)+1]);
        // Language and city are stored as display names, so they are shown directly.
        mLanguageTv.setText(mPositionModel.language);
        mLocationTv.setText(mPositionModel.city);
    }

    @Override
    public void onClick(View v) {
        // Fixed lists open a ListArrayDialog whose listener writes the code at once. Profession,
        // language, location and position open separate screens, and their results arrive in
        // onActivityResult under the request code passed here.
        switch (v.getId()) {
            case R.id.add_job_select_position_layout://期望行业
                Bundle posBundle=new Bundle();
                posBundle.putInt("count",1);
                IntentUtil.redirect(CompAddJobActivity.this, SelectPositionActivity.class,AppConfig.REQUEST_POSITION, posBundle);

                break;
            case R.id.add_job_recruit_num_layout://招聘人数
                ListArrayDialog dialog = new ListArrayDialog(mContext);
                dialog.setTitle("请选择招聘人数");
                dialog.setmSelectItemListener(new ISelectItemListener() {

                    @Override
                    public void onSelectData(String value, int position) {
                        mRecruitNumTv.setText(value);
                        // Raw index: choosing the third entry stores "2", which initPositionData
                        // reads back without an offset.
                        mPositionModel.recruitnum = position + "";
                    }
                });
                dialog.setData(AppConfig.RECRUIT_NUM);
                dialog.show();
                break;
            case R.id.add_job_position_type_layout://工作类型
                ListArrayDialog work = new ListArrayDialog(mContext);
                work.setTitle("请选择工作类型");
                work.setmSelectItemListener(new ISelectItemListener() {

                    @Override
                    public void onSelectData(String value, int position) {
                        mPositionTypeTv.setText(value);
                        // Stored 1-based: the first entry is saved as "1", and initPositionData
                        // subtracts 1 again.
                        mPositionModel.worktype = (position + 1) + "";
                    }
                });
                work.setData(AppConfig.JOB_TYPE);
                work.show();
                break;
            case R.id.add_job_require_record_layout://学历
                ListArrayDialog education = new ListArrayDialog(mContext);
                education.setTitle("请选择学历");
                education.setmSelectItemListener(new ISelectItemListener() {

                    @Override
                    public void onSelectData(String value, int position) {
                        mSelectRecordTv.setText(value);
                        // Saves the code that the education map holds for the chosen label, so the
                        // stored value does not depend on where the label sits in
                        // COMP_EDUCATION_LEVEL.
                        mPositionModel.educationallevel =
                                AppConfig.getEducationMap().get(value) + "" ;
                    }
                });
                education.setData(AppConfig.COMP_EDUCATION_LEVEL);
                education.show();
                break;
            case R.id.add_job_require_language_layout://需要语言
                // Request code 101 is handled in onActivityResult, where the language code and
                // name are taken from the result.
                IntentUtil.redirect(CompAddJobActivity.this, SelectLanguageActivity.class, new Bundle(), 101);
                break;
            case R.id.add_job_require_sex_layout://性别
                ListArrayDialog sex = new ListArrayDialog(mContext);
                sex.setTitle("请选择性别");
                sex.setmSelectItemListener(new ISelectItemListener() {

                    @Override
                    public void onSelectData(String value, int position) {
                        mSelectSexTv.setText(value);
                        // The inverse of the +1 applied in initPositionData.
                        mPositionModel.sex = (position - 1) + "";
                    }
                });
                sex.setData(AppConfig.SEX_ARRAY);
                sex.show();
                break;

            case R.id.add_job_work_time_layout://工作年限
                ListArrayDialog worktime = new ListArrayDialog(mContext);
                worktime.setTitle("请选择工作年限");
                worktime.setmSelectItemListener(new ISelectItemListener() {

                    @Override
                    public void onSelectData(String value, int position) {
                        mWorkTimeTv.setText(value);
                        // Raw index, read back without an offset.
                        mPositionModel.workexperience = position + "";
                    }
                });
                worktime.setData(AppConfig.COMP_WORK_EXP);
                worktime.show();
                break;
            case R.id.add_job_salary_layout://薪资
                ListArrayDialog salary = new ListArrayDialog(mContext);
                salary.setTitle("请选择薪资");
                salary.setmSelectItemListener(new ISelectItemListener() {

                    @Override
                    public void onSelectData(String value, int position) {
                        mSelectSalaryTv.setText(value);
                        // Index + 1, matching the -1 used when the posting is loaded.
                        mPositionModel.salary = (position + 1) + "";
                    }
                });
                salary.setData(AppConfig.SALARY_ARRAY);
                salary.show();
                break;
            case R.id.add_job_visible_time_layout://有效期
                ListArrayDialog visibleTime = new ListArrayDialog(mContext);
                visibleTime.setTitle("请选择有效期");
                visibleTime.setmSelectItemListener(new ISelectItemListener() {

                    @Override
                    public void onSelectData(String value, int position) {
                        mVisibleTimeTv.setText(value);
                        // Index + 1: the first entry is saved as "1".
                        mPositionModel.validity = (position + 1) + "";
                    }
                });
                visibleTime.setData(AppConfig.PUBLISH_DAY);
                visibleTime.show();
                break;
            case R.id.add_job_require_profession_layout://所属行业
                // Request code 100 is handled in onActivityResult.
                IntentUtil.redirect(CompAddJobActivity.this, SelectPrefessionActivity.class, new Bundle(), 100);
                break;

            case R.id.add_job_location_layout:
                IntentUtil.redirect(this, SelectLocationActivity.class, AppConfig.REQUEST_CITY, new Bundle());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing, so the model and the labels keep their earlier values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Both the profession code and name are stored, and only the name is shown.
                    ProfessionModel model = (ProfessionModel) data.getExtras().getSerializable("profession");
                    mPositionModel.professioncode = model.professioncode;
                    mPositionModel.professionname = model.professionname;
                    mProfessionTv.setText(model.professionname);
                    break;
                case 101:
                    if(data!=null){
                        // The language result arrives as a LanguageTypeModel. Its configcode is
                        // saved as the code and its configname as the name and label.
                        LanguageTypeModel language = (LanguageTypeModel) data.getSerializableExtra("languageType");
                        mPositionModel.languagecode = language.configcode;
                        mPositionModel.language = language.configname;
                        mLanguageTv.setText(language.configname);
                    }
                    break;
                case AppConfig.REQUEST_CITY:
                    if(data!=null){
                        CityInfoModel mCityInfo = (CityInfoModel)data.getSerializableExtra("cityInfo");
                        mLocationTv.setText(mCityInfo.CityStr);
                        mPositionModel.citycode =mCityInfo.CityCode;
                        mPositionModel.city = mCityInfo.CityStr;
                    }
                    break;
                // Walks the chosen positions once and builds five comma-joined strings: display
                // text, position codes, position names, parent codes and parent names. For
                // example, entries ParentName A with PositionName x, and ParentName B with
                // PositionName "不限", give the display "A(x),B" and the names "x,不限".
                case AppConfig.REQUEST_POSITION:
                    if (data != null){

                        ArrayList<PositionInfoModel>  mSelectedPositionLists = (ArrayList<PositionInfoModel>) data.getSerializableExtra("positionInfo");

                        int len=mSelectedPositionLists.size();
                        StringBuffer buffer=new StringBuffer();
                        StringBuffer codeBuf=new StringBuffer();
                        StringBuffer nameBuf=new StringBuffer();
                        StringBuffer parentNameBuf = new StringBuffer();
                        StringBuffer parentCodeBuf = new StringBuffer();

                        for (int i=0;i<len;i++){
                            // The first entry gets no leading comma, and every later entry is
                            // prefixed with one.
                            if(i==0){
                                // For a "不限" entry only the parent name is shown; any other entry
                                // shows the parent name with the position in brackets.
                                if(!"不限".equals(mSelectedPositionLists.get(i).PositionName)){
                                    buffer.append(mSelectedPositionLists.get(i).ParentName+"("+mSelectedPositionLists.get(i).PositionName+")");
                                }else{
                                    buffer.append(mSelectedPositionLists.get(i).ParentName);
                                }
                                codeBuf.append(mSelectedPositionLists.get(i).PositionCode);
                                nameBuf.append(mSelectedPositionLists.get(i).PositionName);
                                parentCodeBuf.append(mSelectedPositionLists.get(i).ParentCode);
                                parentNameBuf.append(mSelectedPositionLists.get(i).ParentName);
                            }else{
                                if(!"不限".equals(mSelectedPositionLists.get(i).PositionName)){
                                    buffer.append(","+mSelectedPositionLists.get(i).ParentName+"("+mSelectedPositionLists.get(i).PositionName+")");
                                }else{
                                    buffer.append(","+mSelectedPositionLists.get(i).ParentName);
                                }
                                codeBuf.append(","+mSelectedPositionLists.get(i).PositionCode);
                                nameBuf.append(","+mSelectedPositionLists.get(i).PositionName);
                                parentCodeBuf.append(","+mSelectedPositionLists.get(i).ParentCode);
                                parentNameBuf.append(","+mSelectedPositionLists.get(i).ParentName);
                            }

                        }
                        mSelectPositionTv.setText(buffer.toString());
                        mPositionModel.tradecode = codeBuf.toString();
                        mPositionModel.tradename = nameBuf.toString();
                        // The parent trade code and name are written only when at least one chosen
                        // name contains "不限". Otherwise they keep whatever the model already held.
                        if(nameBuf.toString().indexOf("不限")!=-1){
                            mPositionModel.parenttradecode = parentCodeBuf.toString();
                            mPositionModel.parenttradename = parentNameBuf.toString();
                        }

                    }

                    break;
            }
        }
    }
}
