/*
 * Lists the resumes sent to the company inside a pull-to-refresh layout, fetched from
 * "getAllResume" with ResumeListRuquestModel serialized as the request body. loadData resets to
 * page 1 and marks the request as a refresh; loadMore moves to the next page only after a full
 * page of 10. The filter button opens CompScreenResumeActivity with request code 1111, and the
 * model it returns replaces the request and triggers a reload from page 1. Tapping a row opens the
 * resume detail with that row's identifiers.
 */
package com.pribetec.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.model.comp.ResumeListResponseModel;
import com.pribetec.model.comp.ResumeListRuquestModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.view.bridge.IInitInfo;
import com.pribetec.view.refresh.PullToRefreshLayout;
import com.pribetec.view.refresh.PullableListView;
import com.pribetec.view.refresh.RefreshListener;

import java.util.ArrayList;

/**
 * 管理人才
 */
public class CompManageResumeActivity extends BaseActivity implements IInitInfo {

    private PullToRefreshLayout mResumeLayout;
    private PullableListView mResumeListView;
    private TextView mNoDataTv;

    private BaseListAdapter<ResumeListResponseModel> mAdapter;
    private ArrayList<ResumeListResponseModel> mResumeLists;

    /**
     * The whole request body: pageindex is the paging cursor, companycode selects the company, and
     * any filter fields come from the filter screen.
     */
    private ResumeListRuquestModel mResumeModel;

    private int mPageNum = 10;//每页个数
    /**
     * Row count of the last page; loadMore compares it with mPageNum (10).
     */
    private int mCurrentPageNum = 0;//本次获取的个数
    /**
     * Set by loadData and cleared by loadMore; when true, the reply replaces the list instead of
     * extending it.
     */
    private boolean mIsRefresh = false;
    private boolean mIsLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_manage_resume);
        setTitleValue("简历管理");
        setRightTvValue("筛选");
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        mResumeModel = new ResumeListRuquestModel();
        mResumeModel.pageindex = 1;
        // Set here and set again after filtering, because the returned model replaces this object
        // entirely.
        mResumeModel.companycode = ConfigUtils.getCompCode(mContext);
        mNoDataTv = (TextView)findViewById(R.id.manage_resume_no_data);
        mResumeLists = new ArrayList<ResumeListResponseModel>();
        mResumeLayout = (PullToRefreshLayout)findViewById(R.id.manage_resume_layout);
        mResumeListView = (PullableListView)findViewById(R.id.manage_resume_list);
    }

    @Override
    public void onRightLoginListener() {
        // 1111 is matched in onActivityResult to accept the filter result.
        IntentUtil.redirect(this,CompScreenResumeActivity.class,1111);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                if(mIsLoading){
                    mIsLoading = false;
                    // 0 reports success to the layout and 1 reports failure along with the error
                    // message.
                    mResumeLayout.loadmoreFinish(0, R.string.load_succeed);
                }

                if(mIsRefresh){
                    // Old rows are cleared only when the reply arrives, so they stay visible while
                    // the refresh runs.
                    mResumeLists.clear();
                    mResumeLayout.refreshFinish(0, R.string.refresh_succeed);
                }

               if(!"".equals(result)){
                   JSONArray arrays = JSON.parseArray(result);
                   int len = arrays.size();
                   // Rows are parsed into a temporary list so that mCurrentPageNum counts only
                   // this page, not the running total.
                   ArrayList<ResumeListResponseModel> mTempLists = new ArrayList<>();
                   for(int i=0;i<len;i++){
                       JSONObject obj = arrays.getJSONObject(i);
                       ResumeListResponseModel model = JSON.parseObject(obj.toJSONString(),ResumeListResponseModel.class);
                       mTempLists.add(model);
                   }

                   mCurrentPageNum = mTempLists.size();
                   mResumeLists.addAll(mTempLists);
                   if(mResumeLists.size() > 0) {
                       mNoDataTv.setVisibility(View.GONE);
                       mResumeLayout.setVisibility(View.VISIBLE);
                       // The adapter is notified only when rows exist; otherwise the whole layout
                       // is hidden and the tip is shown.
                       mAdapter.notifyDataSetChanged();
                   }else{
                       mNoDataTv.setVisibility(View.VISIBLE);
                       mResumeLayout.setVisibility(View.GONE);
                   }
               }else if(mResumeLists.size() == 0){
                   mNoDataTv.setVisibility(View.VISIBLE);
                   mResumeLayout.setVisibility(View.GONE);
               }
            }

            @Override
            public void onFail(NetError err) {
                if(mIsLoading){
                    mIsLoading = false;
                    // Steps the page back so the next pull-up retries it: a failed page 3 returns
                    // the index to 2.
                    mResumeModel.pageindex --;
                    mResumeLayout.loadmoreFinish(1, err.ErrorMsg);
                }

                if(mIsRefresh){
                    mResumeLayout.refreshFinish(1, err.ErrorMsg);
                }

            }
        }, "getAllResume",JSON.toJSONString(mResumeModel));
    }

    @Override
    protected void initEvents() {
        // The adapter is created here, after initViews has built mResumeLists, and must exist
        // before any reply because the success branch calls mAdapter.
        mAdapter = new BaseListAdapter<ResumeListResponseModel>(mContext,mResumeLists,R.layout.item_manage_resume) {
            @Override
            public void getView(BaseViewHolder holder, ResumeListResponseModel t) {
                holder.setText(R.id.resume_name_tv,t.realname);
                holder.setText(R.id.resume_position_tv,t.positionname);
                holder.setText(R.id.resume_status_tv,t.statusname);
            }
        };

        mResumeListView.setAdapter(mAdapter);
        mResumeLayout.setOnRefreshListener(new RefreshListener(this));
        // Called after the adapter and refresh listener are attached, so any reply has a list to
        // fill.
        mResumeLayout.autoRefresh();

        mResumeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                ResumeListResponseModel model = (ResumeListResponseModel)mResumeListView.getAdapter().getItem(position);
                // The detail screen receives the company code plus the row's apid, resumecode and
                // uid.
                bundle.putString("companycode",ConfigUtils.getCompCode(mContext));
                bundle.putString("apid",model.apid);
                bundle.putString("resumecode",model.resumecode);
                bundle.putString("uid",model.uid);
                bundle.putString("type","1");
                IntentUtil.redirect(mContext, CompResumeDetailActivity.class,bundle);
            }
        });
    }

    @Override
    public void loadData() {
        mIsRefresh = true;
        // A refresh always asks for page 1, however far paging had gone.
        mResumeModel.pageindex = 1;
        initData();
    }

    @Override
    public void loadMore() {
        // For example, 10 rows returned means page 2 is requested; 6 rows ends loading with
        // load_no_data and sends nothing.
        if(mCurrentPageNum >= mPageNum){
            mResumeModel.pageindex ++;
            mIsRefresh = false;
            mIsLoading = true;
            initData();
        }else{
            mResumeLayout.loadmoreFinish(0,R.string.load_no_data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == 1111){
            // The filter screen's model replaces the request; pageindex and companycode are
            // reapplied, and the list is cleared here directly because mIsRefresh may be false at
            // this point.
            mResumeModel = (ResumeListRuquestModel)data.getSerializableExtra("model");
            mResumeModel.pageindex = 1;
            mResumeModel.companycode = ConfigUtils.getCompCode(mContext);
            mResumeLists.clear();
            initData();
        }
    }
}
