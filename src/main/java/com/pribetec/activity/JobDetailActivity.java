/*
 * Loads one job's details from the getPositionInfo service, using the position code passed in the
 * intent. It fills the company and job fields and a list of related positions from the parsed
 * JobDetailRes, then sends taps to company, map, phone, collect and apply actions. initViews must
 * run before initEvents, because initEvents attaches listeners to the views that initViews looks
 * up and starts the load through initData. The parsed response is the shared state: the share
 * handler and most click cases read it, and collect and apply post its job code along with the
 * stored user id. Choosing a related job opens another instance of this same screen for that job's
 * code.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.AddrModel;
import com.pribetec.model.JobInfoModel;
import com.pribetec.model.NetError;
import com.pribetec.model.response.JobDetailRes;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.view.HoverListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one job looked up by the "positionCode" extra. mJobDetailInfo stays null until
 * getPositionInfo succeeds, and until then the share and the controls that read it do nothing.
 */
public class JobDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds the related positions from the response; a tap reopens this screen for the tapped
     * job's code.
     */
    private HoverListView mRelateListView;
    private LinearLayout mCompLayout;
    private LinearLayout mLocationLayout;
    private Button mCollectBtn;
    private Button mApplyBtn;
    private Button mCallBtn;
    private TextView mShowAllTv;
    private TextView mJobAndRecruitNumTv;//岗位名称
    private TextView mCompNameTv;//公司名称
    private TextView mLocationTv;//公司地址
    private TextView mCompTypeTv;
    private TextView mReleaseTimeTv;
    private TextView mCompCityTv;
    private TextView mCompEducationTv;
    private TextView mRecruitNumTv;
    private TextView mJobSalaryTv;
    private TextView mJobInfoTv;

    /**
     * Backs the related-job list. It starts empty and is replaced by the response's PositionLists
     * on success, so item clicks index into the same list the adapter was built on.
     */
    private List<JobInfoModel> mDataLists;
    private BaseListAdapter<JobInfoModel> mJobAdapter;
    private JobDetailRes mJobDetailInfo;
    /**
     * False until the first tap on the show-more text. Each tap flips it and switches the
     * description between three lines and no line limit.
     */
    private boolean  mIsShow=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.activity_job_detail);
        initViews();
        // initEvents starts the network request, so the views must already be bound when it runs.
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleValue("职位详情");
        // The right-hand image set here is the share icon; onRightImageListener builds the share
        // from the loaded job.
        setRightImageResource(R.drawable.icon_share_img);

        // Set here so the item-click listener has a non-null list before any response arrives.
        mDataLists = new ArrayList<JobInfoModel>();
        mRelateListView=(HoverListView)findViewById(R.id.job_detail_relate_job_list);
        mCompLayout=(LinearLayout)findViewById(R.id.job_detail_comp_info_layout);
        mLocationLayout=(LinearLayout)findViewById(R.id.job_detail_comp_address_layout);
        mCollectBtn=(Button)findViewById(R.id.job_detail_collect_btn);
        mApplyBtn=(Button)findViewById(R.id.job_detail_apply_btn);
        mCallBtn=(Button)findViewById(R.id.job_detail_call_phone_btn);
        mShowAllTv=(TextView)findViewById(R.id.job_detail_show_more_tv);

        mCompNameTv=(TextView)findViewById(R.id.job_detail_comp_name_tv);
        mLocationTv=(TextView)findViewById(R.id.job_detail_comp_address_tv);
        mJobAndRecruitNumTv=(TextView)findViewById(R.id.job_detail_position_info_tv);
        mCompTypeTv=(TextView)findViewById(R.id.job_detail_comp_type_tv);
        mReleaseTimeTv=(TextView)findViewById(R.id.job_detail_release_time);
        mCompCityTv=(TextView)findViewById(R.id.job_detail_comp_city_tv);
        mCompEducationTv=(TextView)findViewById(R.id.job_detail_education_tv);
        mRecruitNumTv=(TextView)findViewById(R.id.job_detail_recruit_num_tv);
        mJobSalaryTv=(TextView)findViewById(R.id.job_detail_salary_tv);
        mJobInfoTv=(TextView)findViewById(R.id.job_detail_job_info_tv);
    }

    /**
     * Builds the share content from the loaded job; before it has loaded there is nothing to share.
     */
    @Override
    public void onRightImageListener() {
        if(mJobDetailInfo==null){
            return;
        }
        // The SDK is initialised on every share tap, before the OnekeyShare dialog is built.
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题链接
        oks.setTitleUrl(mJobDetailInfo.JobInfo.positionurl);
       // title标题
        oks.setTitle(mJobDetailInfo.JobInfo.JobName);
       // 是否直接分享（true则直接分享）
        oks.setSilent(true);
        // 分享文本最多取职位描述的前40个字符
        String content;
        // A 55-character description is cut by substring(0,40) to its first 40 characters; a
        // description of exactly 40 characters or fewer is shared whole.
        if(mJobDetailInfo.JobInfo.JobDes.length()>40){
             content=mJobDetailInfo.JobInfo.JobDes.substring(0,40);
        }else{
             content=mJobDetailInfo.JobInfo.JobDes;
        }
// text是分享文本
        oks.setText(content);
// imageUrl是图片的网络路径
        oks.setImageUrl("http://www.recruit.example/images/share_logo.png");
// url是分享内容的链接
        oks.setUrl(mJobDetailInfo.JobInfo.positionurl);
        // Venue name and site name both come from the app_name string resource.
        oks.setVenueName(getResources().getString(R.string.app_name));
// site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
// siteUrl是分享此内容的网站地址
        oks.setSiteUrl(mJobDetailInfo.JobInfo.positionurl);
// 启动分享GUI
        oks.show(mContext);
    }

    @Override
    protected void initEvents() {
        // The request starts before the listeners are attached; its result comes back through a
        // callback, and the click cases that read mJobDetailInfo check it for null first.
        initData();
        mRelateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is an index into mDataLists, which after a successful load is the same
                // list object the adapter displays.
                JobInfoModel model=mDataLists.get(position);
                Bundle bundle=new Bundle();
                // The tapped job's code becomes the positionCode extra that the new instance's
                // initData sends to getPositionInfo.
                bundle.putSerializable("positionCode", model.JobCode);
                IntentUtil.redirect(mContext,JobDetailActivity.class,bundle);
            }
        });
        mCompLayout.setOnClickListener(this);
        mLocationLayout.setOnClickListener(this);
        mCollectBtn.setOnClickListener(this);
        mApplyBtn.setOnClickListener(this);
        mCallBtn.setOnClickListener(this);
        mShowAllTv.setOnClickListener(this);
        mCompNameTv.setOnClickListener(this);
    }

    private void initData(){
        JSONObject objParam=new JSONObject();
        // The intent's positionCode extra is sent under the key positioncode in the JSON body
        // posted to getPositionInfo.
        objParam.put("positioncode",getIntent().getStringExtra("positionCode"));
        // Both the success and the failure callback dismiss this dialog.
        showProgressDialog();
        VolleyDelegate delegate=new VolleyDelegate();
        delegate.addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // Stored before any field is filled, so the share and click handlers see the job
                // as soon as parsing finishes.
                mJobDetailInfo= JSON.parseObject(result,JobDetailRes.class);
                mCompNameTv.setText(mJobDetailInfo.CompInfo.CompName);
                // Without an address, the location text keeps whatever the layout gave it.
                if(mJobDetailInfo.CompInfo.CompAddress!=null){
                    mLocationTv.setText(mJobDetailInfo.CompInfo.CompAddress);
                }
                mJobAndRecruitNumTv.setText("|"+mJobDetailInfo.JobInfo.JobName);
                // CompType is used directly as a zero-based index into COMPANY_TYPE.
                mCompTypeTv.setText("性质："+AppConfig.COMPANY_TYPE[mJobDetailInfo.CompInfo.CompType]);
                mReleaseTimeTv.setText("发布："+mJobDetailInfo.JobInfo.ReleaseTime);
                mCompCityTv.setText("地区："+mJobDetailInfo.JobInfo.WorkCity);
                // A recruit count of 0 shows a label with no number instead of a count; a count of
                // 5 shows 招聘：5人.
                if(mJobDetailInfo.JobInfo.RecruitNum==0){
                    mRecruitNumTv.setText("招聘：若干");
                }else{
                    mRecruitNumTv.setText("招聘："+mJobDetailInfo.JobInfo.RecruitNum+"人");
                }
                // JobSalary is one-based. A value of 0 leaves the salary text unchanged, and a
                // value of 3 reads SALARY_ARRAY[2].
                if(mJobDetailInfo.JobInfo.JobSalary>0){
                    mJobSalaryTv.setText("薪资："+AppConfig.SALARY_ARRAY[mJobDetailInfo.JobInfo.JobSalary-1]);
                }
                mJobInfoTv.setText(mJobDetailInfo.JobInfo.JobDes);
                // The field now points at the response's list, so onItemClick and the adapter
                // share one list.
                mDataLists=mJobDetailInfo.PositionLists;
                // A new adapter is built on each successful load; each row shows only the related
                // job's name.
                mJobAdapter=new BaseListAdapter<JobInfoModel>(mContext,mDataLists,R.layout.job_detail_relate_job_item) {
                    @Override
                    public void getView(BaseViewHolder holder, JobInfoModel item) {
                        holder.setText(R.id.relate_job_item_title_tv,item.JobName);
                    }
                };
                mRelateListView.setAdapter(mJobAdapter);
                // EducationLevel is one-based like JobSalary: a value of 2 reads
                // EDUCATION_LEVEL[1], and 0 leaves the text as the layout set it.
                if(mJobDetailInfo.JobInfo.EducationLevel>0){
                    mCompEducationTv.setText("学历："+AppConfig.EDUCATION_LEVEL[mJobDetailInfo.JobInfo.EducationLevel-1]);
                }
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                // The error message from NetError is shown, and mJobDetailInfo stays null, so the
                // guarded controls keep ignoring taps.
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        },"getPositionInfo",objParam.toJSONString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.job_detail_comp_name_tv:{
                // Until the job has loaded, this and the controls below that read it do nothing.
                if(mJobDetailInfo==null){
                    break;
                }
                Bundle jobBundle=new Bundle();
                // The company's CompId is passed under companycode to CompanyDetailActivity.
                jobBundle.putString("companycode",mJobDetailInfo.CompInfo.CompId);
                IntentUtil.redirect(mContext,CompanyDetailActivity.class,jobBundle);
                break;
            }
            case R.id.job_detail_comp_address_layout:{
                // The map opens only when the job has loaded, an address exists and neither
                // coordinate is exactly 0.0. Otherwise the tap is ignored without any message.
                if(mJobDetailInfo!=null&&mJobDetailInfo.CompInfo.CompAddress!=null
                        &&mJobDetailInfo.CompInfo.map_x!=0.0
                        &&mJobDetailInfo.CompInfo.map_y!=0.0){
                   final AddrModel model=new AddrModel();
                    model.map_x=mJobDetailInfo.CompInfo.map_x;
                    model.map_y=mJobDetailInfo.CompInfo.map_y;
                    model.title=mJobDetailInfo.CompInfo.CompName;
                    Bundle bundle=new Bundle();
                    // The coordinates and company name travel to MapActivity as one Serializable
                    // AddrModel under addressInfo.
                    bundle.putSerializable("addressInfo", model);
                    IntentUtil.redirect(mContext,MapActivity.class,bundle);
                }
                break;
            }
            case R.id.job_detail_show_more_tv:{
                // Collapsing restores the three-line limit; expanding lifts it by using
                // Integer.MAX_VALUE as the line count.
                if(mIsShow){
                     mIsShow=false;
                    mShowAllTv.setText("显示全部");
                     mJobInfoTv.setMaxLines(3);
                }else{
                    mIsShow=true;
                    mShowAllTv.setText("隐藏全部");
                    mJobInfoTv.setMaxLines(Integer.MAX_VALUE);
                }
                break;
            }
            case R.id.job_detail_call_phone_btn:{
                if(mJobDetailInfo==null){
                    break;
                }
                // The four branches cover every null combination of the two numbers. With both
                // present, CompPhone is dialled ahead of contactMobile; with only one present,
                // that one is dialled; with neither, a toast is shown.
                if(mJobDetailInfo.CompInfo.CompPhone==null&&mJobDetailInfo.CompInfo.contactMobile==null){
                     ToastUtils.showMessage(mContext,"公司没有预留手机号码");
                }else if(mJobDetailInfo.CompInfo.CompPhone==null&&mJobDetailInfo.CompInfo.contactMobile!=null){
                    IntentUtil.callPhone(mContext,mJobDetailInfo.CompInfo.contactMobile);
                }else if(mJobDetailInfo.CompInfo.CompPhone!=null&&mJobDetailInfo.CompInfo.contactMobile==null){
                    IntentUtil.callPhone(mContext,mJobDetailInfo.CompInfo.CompPhone);
                }else if(mJobDetailInfo.CompInfo.CompPhone!=null&&mJobDetailInfo.CompInfo.contactMobile!=null){
                    IntentUtil.callPhone(mContext, mJobDetailInfo.CompInfo.CompPhone);
                }
                break;
            }
            case R.id.job_detail_collect_btn:{
                // An empty stored user id is treated as not logged in. A logged-in user whose job
                // has not loaded yet gets no message.
                if("".equals(ConfigUserUtils.getUserId(mContext))){
                    ToastUtils.showMessage(mContext,"您还没有登录");
                }else if(mJobDetailInfo!=null){
                    collectInfo();
                }
                break;
            }
            case R.id.job_detail_apply_btn:{
                if("".equals(ConfigUserUtils.getUserId(mContext))){
                    ToastUtils.showMessage(mContext,"您还没有登录");
                }else if(mJobDetailInfo!=null){
                    applyInfo();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Posts the loaded job's code and the user id to collectPosition. onClick calls it only once
     * mJobDetailInfo is non-null and a user id is stored.
     */
    private void collectInfo(){
        JSONObject objParam=new JSONObject();
        // The single job code goes under the plural key positioncodes; success only shows a toast
        // and changes no local state.
        objParam.put("positioncodes",mJobDetailInfo.JobInfo.JobCode);
        objParam.put("uid",ConfigUserUtils.getUserId(mContext));
        showProgressDialog();
        VolleyDelegate delegate=new VolleyDelegate();
        delegate.addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext,"收藏成功");
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        },"collectPosition",objParam.toJSONString());
    }

    /**
     * Sends the same request body as collectInfo, posted to applyPosition instead, with the same
     * toast-only handling of both outcomes.
     */
    private void applyInfo(){
        JSONObject objParam=new JSONObject();
        objParam.put("positioncodes",mJobDetailInfo.JobInfo.JobCode);
        objParam.put("uid",ConfigUserUtils.getUserId(mContext));
        showProgressDialog();
        VolleyDelegate delegate=new VolleyDelegate();
        delegate.addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext,"申请成功");
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, err.ErrorMsg);
            }
        },"applyPosition",objParam.toJSONString());
    }
}
