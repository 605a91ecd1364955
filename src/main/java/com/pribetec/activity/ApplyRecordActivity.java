/*
 * Paged list of the user's job applications. initData posts the user id and current page index to
 * "getApplyPositionList" and appends the parsed records to the adapter's backing list. The list
 * calls onLoadMore when scrolled to its end, and it asks for the next page only when the last page
 * was full. mLoadMore marks a request as a page fetch, which shows progress in the list footer
 * instead of the dialog and is cleared when the answer arrives. Tapping a record opens its job
 * detail by job code.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.pribetec.model.ApplyRecordInfo;
import com.pribetec.model.NetError;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.view.LoadMoreListView;
import com.pribetec.view.bridge.ILoadMoreListener;

import java.util.ArrayList;

public class ApplyRecordActivity extends BaseActivity implements ILoadMoreListener {

    private LoadMoreListView mRecordList;
    private BaseListAdapter<ApplyRecordInfo> mAdapter;
    private ArrayList<ApplyRecordInfo> mRecordLists;

    /**
     * 1-based page number sent to the server. It is raised before each page fetch and lowered
     * again if that fetch fails.
     */
    private int mPageIndex = 1;
    /**
     * Size of a full page; a page with fewer records ends paging.
     */
    private int mPageSize = 20;
    /**
     * Record count of the last answered page, or 0 after an empty reply.
     */
    private int mCurrentPageSize;
    private boolean mLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_record);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleValue("申请记录");

        View headView = LayoutInflater.from(mContext).inflate(R.layout.head_tip, null);
        ((TextView)headView.findViewById(R.id.head_tip_tv)).setText(getResources().getString(R.string.apply_tip_value));

        mRecordLists = new ArrayList<ApplyRecordInfo>();
        mRecordList = (LoadMoreListView)findViewById(R.id.apply_record_list);
        // The header is added before setAdapter, so the list wraps the adapter and position 0 is
        // the header row.
        mRecordList.addHeaderView(headView);

        mRecordList.setmLoadMoreListener(this);

        mAdapter = new BaseListAdapter<ApplyRecordInfo>(mContext,mRecordLists,R.layout.apply_record_list_item) {
            @Override
            public void getView(BaseViewHolder holder, ApplyRecordInfo t) {
                holder.setText(R.id.apply_record_position_name_tv, t.JobInfo.JobName);
                // JobSalary is a 1-based index into SALARY_ARRAY; for example, 3 shows
                // SALARY_ARRAY[2]. Zero or less clears the salary text.
                holder.setText(R.id.apply_record_job_salary_tv, t.JobInfo.JobSalary > 0 ? AppConfig.SALARY_ARRAY[t.JobInfo.JobSalary - 1] : "");

                holder.setText(R.id.apply_record_comp_name_tv, t.CompanyInfo.CompName);
                holder.setText(R.id.apply_record_comp_location_tv,t.CompanyInfo.City);
                holder.setText(R.id.apply_record_apply_num_tv,"近两周申请人："+t.ApplyPersonNum+"人");
                holder.setText(R.id.apply_record_apply_time,"申请时间："+t.ApplyTime);
            }
        };

        mRecordList.setAdapter(mAdapter);
        mRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The header was added with no data, so getItem gives null for it and the tap is
                // ignored. getAdapter returns the header-aware wrapper, so record positions need
                // no offset here.
                if (mRecordList.getAdapter().getItem(position) == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("positionCode",((ApplyRecordInfo) mRecordList.getAdapter().getItem(position)).JobInfo.JobCode);
                IntentUtil.redirect(mContext,JobDetailActivity.class,bundle);
            }
        });
    }

    @Override
    protected void initEvents() {
        initData();
    }

    private void initData(){
        JSONObject objParam = new JSONObject();
        objParam.put("uid",ConfigUserUtils.getUserId(mContext));
        objParam.put("pageindex",mPageIndex);

        // A page fetch shows its progress in the list footer instead of the dialog.
        if(!mLoadMore) {
            showProgressDialog();
        }
        new VolleyDelegate()
        .addRequest(mContext, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                if(!mLoadMore) {
                    dismissProgressDialog();
                }else{
                    mLoadMore = false;
                    mRecordList.setFooterInvisible();
                }
                // An empty body means no records; mCurrentPageSize becomes 0 so the next
                // onLoadMore stops paging.
                if(!"".equals(result)){
                    JSONArray arrays = JSON.parseArray(result);
                    mCurrentPageSize = arrays.size();
                    for(int i = 0,len = arrays.size();i < len;i++){
                        mRecordLists.add(JSON.parseObject(arrays.getString(i), ApplyRecordInfo.class));
                    }
                    mAdapter.notifyDataSetChanged();
                }else{
                    mCurrentPageSize = 0;
                    ToastUtils.showMessage(mContext, "无数据");
                }
            }

            @Override
            public void onFail(NetError err) {
                ToastUtils.showMessage(mContext, err.ErrorMsg);
                if(!mLoadMore) {
                    dismissProgressDialog();
                }else{
                    // The failed page is asked for again on the next scroll.
                    mPageIndex--;
                    mLoadMore = false;
                    mRecordList.setFooterInvisible();
                }
            }
        }, "getApplyPositionList",objParam.toJSONString());
    }

    @Override
    public void onLoadMore() {
        // Example: with 20 records per page, a first reply of 20 makes the next scroll fetch page
        // 2. A reply of 13 hides the footer and fetches nothing more.
        if(mCurrentPageSize == mPageSize) {
            mLoadMore = true;
            mPageIndex++;
            initData();
        }else{
            mRecordList.setFooterInvisible();
        }
    }

}
