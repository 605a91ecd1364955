/*
 * Lists the company's job postings in pages from "getAllPosition". Each row can be ticked, and the
 * refresh, stop, start and delete buttons send every ticked position code as one comma-joined
 * batch. onResume clears the list and reloads from page 1, so coming back from the add or edit
 * screen shows current data; every successful batch action reloads the same way. Paging state
 * (mPageIndex, mCurrentPageSize, isLoadMore) is shared between onLoadMore and the callbacks in
 * initData and decides whether a reply appends rows or fills a fresh list.
 */
package com.pribetec.activity.company;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.CompPositionModel;
import com.pribetec.model.NetError;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.TimeUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.view.LoadMoreListView;
import com.pribetec.view.bridge.ILoadMoreListener;

import java.util.ArrayList;

/**
 * 职位管理
 */
public class CompManageJobActivity extends BaseActivity implements View.OnClickListener,ILoadMoreListener {

    /**
     * Backs the adapter; it is cleared before each full reload and appended to on load-more, and
     * the adapter only redraws after notifyDataSetChanged.
     */
    private ArrayList<CompPositionModel> mDataLists;
    private BaseListAdapter<CompPositionModel> mAdapter;
    private LoadMoreListView mListView;

    private TextView mRefreshTv,mStopTv,mStartTv,mDeleteTv;
    private TextView mNoDataTip;

    /**
     * 1-based page sent as pageIndex; a full reload resets it to 1 and load-more increments it.
     */
    private int mPageIndex = 1;
    /**
     * Page-size threshold: a page that returns fewer than 20 rows is treated as the last one.
     */
    private int mPageNumber = 20;
    /**
     * Row count of the most recent page; it starts at 0, so load-more before the first reply sends
     * nothing.
     */
    private int mCurrentPageSize;
    /**
     * True only while a load-more request is in flight; the callbacks use it to choose between the
     * progress dialog and the list footer.
     */
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_job_list);
        setTitleValue("职位管理");
        setRightTvValue("新增");
        initViews();
        initEvents();
    }

    @Override
    public void onRightLoginListener() {
        // Opens the add screen without a bundle, while a row click opens the same screen with that
        // row's positioncode.
        IntentUtil.redirect(mContext, CompAddJobActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate on first display, so this is the initial load too;
        // mDataLists already exists because initViews ran in onCreate.
        mDataLists.clear();
        initData();
    }

    @Override
    protected void initViews() {
        mDataLists = new ArrayList<CompPositionModel>();
        mListView = (LoadMoreListView)findViewById(R.id.job_manage_list);
        mRefreshTv = (TextView)findViewById(R.id.manage_job_refresh_btn);
        mStopTv = (TextView)findViewById(R.id.manage_job_stop_btn);
        mStartTv = (TextView)findViewById(R.id.manage_job_start_btn);
        mDeleteTv = (TextView)findViewById(R.id.manage_job_delete_btn);
        mNoDataTip = (TextView)findViewById(R.id.job_manage_no_data);
        // The list calls onLoadMore when the user scrolls to its end.
        mListView.setmLoadMoreListener(this);  //加载更多监听

        mAdapter = new BaseListAdapter<CompPositionModel>(mContext,mDataLists,R.layout.manage_job_list_item) {
            @Override
            public void getView(BaseViewHolder holder, CompPositionModel t) {
                holder.setText(R.id.manage_job_name_tv, t.positionname);
                holder.setText(R.id.manage_job_status_tv, t.statusname);
                holder.setText(R.id.manage_job_time_tv, TimeUtil.getTime2String(t.edittime,"yyyy-M-d"));
                CheckBox checkBox = (CheckBox)holder.getView(R.id.manage_job_select_box);
                // The tick state lives in the model rather than the row view, so a row redrawn for
                // another item shows that item's own state.
                if(t.isCheck) {
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                }

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips isCheck of the item at this holder's current position;
                        // notifyDataSetChanged then redraws all rows so the boxes match the
                        // models.
                        if(mDatas.get(holder.getPosition()).isCheck){
                            mDatas.get(holder.getPosition()).isCheck = false;
                        }else{
                            mDatas.get(holder.getPosition()).isCheck = true;
                        }

                        notifyDataSetChanged();
                    }
                });
            }
        };

        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initEvents() {
        mRefreshTv.setOnClickListener(this);
        mStopTv.setOnClickListener(this);
        mStartTv.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's positioncode tells the add screen which existing posting to
                // edit.
                CompPositionModel model = (CompPositionModel)mListView.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("positioncode",model.positioncode);
                IntentUtil.redirect(mContext, CompAddJobActivity.class, bundle);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData(){

        // A full reload starts at page 1 behind a progress dialog; load-more keeps the incremented
        // index and relies on the list footer instead.
        if(!isLoadMore){
            mPageIndex = 1;
            showProgressDialog();
        }
        JSONObject objParam = new JSONObject();
        objParam.put("companycode", ConfigUtils.getCompCode(mContext));
        // No page size is sent; onLoadMore compares the returned row count with mPageNumber (20)
        // to decide whether another page exists.
        objParam.put("pageIndex",mPageIndex);

        new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // Undoes whichever loading indicator initData showed, and clears isLoadMore so the
                // next call is treated as a full reload.
                if(!isLoadMore) {
                    dismissProgressDialog();
                }else{
                    mListView.setFooterInvisible();
                    isLoadMore = false;
                }

               // An empty string means the page had no rows; the no-data tip appears only when the
               // list holds nothing at all.
               if(!"".equals(result)){
                   JSONArray arrays = JSON.parseArray(result);
                   int len = arrays.size();
                   // Recorded for onLoadMore: for example, 20 rows allow another page, while 7
                   // stop paging.
                   mCurrentPageSize = len;
                   for(int i=0;i<len;i++){
                       CompPositionModel model = JSON.parseObject(arrays.getString(i),CompPositionModel.class);
                       mDataLists.add(model);
                   }

                   if(mDataLists.size() > 0){
                       mNoDataTip.setVisibility(View.GONE);
                   }else{
                       mNoDataTip.setVisibility(View.VISIBLE);
                   }
               }else if(mDataLists.size() == 0){
                   mNoDataTip.setVisibility(View.VISIBLE);
               }
               mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err) {
                ToastUtils.showMessage(mContext, err.ErrorMsg);
                if(!isLoadMore){
                    dismissProgressDialog();
                }else{
                    mListView.setFooterInvisible();
                    isLoadMore = false;
                    // Rolls back the page so the next scroll retries it: if page 2 fails the index
                    // returns to 1, and the next onLoadMore asks for page 2 again.
                    mPageIndex --;
                }
            }
        }, "getAllPosition", objParam.toJSONString());
    }

    @Override
    public void onLoadMore() {
        // If the last page had 20 or more rows it requests the next one; otherwise it only hides
        // the footer and sends nothing.
        if(mCurrentPageSize >= mPageNumber){
            isLoadMore = true;
            mPageIndex ++;
            initData();
        }else{
            mListView.setFooterInvisible();
        }
    }

    @Override
    public void onClick(View v) {
        int size = mDataLists.size();
        // Joins the codes of ticked rows with commas, adding a comma only before the second and
        // later codes: ticking A and C gives "A,C".
        StringBuffer buffer = new StringBuffer();
        for(int i=0;i<size;i++){
            if(mDataLists.get(i).isCheck){
                buffer.append(buffer.length() > 0 ? "," : "").append(mDataLists.get(i).positioncode);
            }
        }

        // The button id chooses the endpoint; all four actions send the same positioncodes and
        // companycode body.
        switch (v.getId()){
            case R.id.manage_job_refresh_btn://刷新
                refreshRecruit(buffer.toString());
                break;
            case R.id.manage_job_stop_btn://停止
                stopRecruit(buffer.toString());
                break;
            case R.id.manage_job_start_btn://开启
                startRecruit(buffer.toString());
                break;
            case R.id.manage_job_delete_btn://删除
                deleteRecruit(buffer.toString());
                break;
            default:
                break;
        }
    }

    /**
     * 开启招聘
     */
    private void startRecruit(String positionCodes){
        // An empty code string means nothing is ticked, and the method then does nothing and shows
        // no message.
        if(!"".equals(positionCodes)){
            JSONObject obj = new JSONObject();
            obj.put("positioncodes",positionCodes);
            obj.put("companycode",ConfigUtils.getCompCode(mContext));
            showProgressDialog();
            new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissProgressDialog();
                    // Clearing before initData makes the reload replace the list, so the new
                    // status of each position shows and the old ticks are dropped.
                    mDataLists.clear();
                    initData();
                }

                @Override
                public void onFail(NetError err) {
                    dismissProgressDialog();
                    ToastUtils.showMessage(mContext,err.ErrorMsg);
                }
            }, "enablePosition",obj.toJSONString());
        }
    }

    /**
     * 停止招聘
     */
    private void stopRecruit(String positionCodes){
        // Same flow as startRecruit, using the "disablePosition" endpoint.
        if(!"".equals(positionCodes)){
            JSONObject obj = new JSONObject();
            obj.put("positioncodes",positionCodes);
            obj.put("companycode",ConfigUtils.getCompCode(mContext));
            showProgressDialog();
            new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissProgressDialog();
                    mDataLists.clear();
                    initData();
                }

                @Override
                public void onFail(NetError err) {
                    dismissProgressDialog();
                    ToastUtils.showMessage(mContext,err.ErrorMsg);
                }
            }, "disablePosition",obj.toJSONString());
        }
    }

    /**
     * 删除职位
     */
    private void deleteRecruit(String positionCodes){
        // Same flow as startRecruit; after a successful "deletePosition" the reload drops the
        // removed rows.
        if(!"".equals(positionCodes)){
            JSONObject obj = new JSONObject();
            obj.put("positioncodes",positionCodes);
            obj.put("companycode",ConfigUtils.getCompCode(mContext));
            showProgressDialog();
            new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissProgressDialog();
                    mDataLists.clear();
                    initData();
                }

                @Override
                public void onFail(NetError err) {
                    dismissProgressDialog();
                    ToastUtils.showMessage(mContext,err.ErrorMsg);
                }
            }, "deletePosition",obj.toJSONString());
        }
    }

    /**
     * 刷新职位
     */
    private void refreshRecruit(String positionCodes){
        // Same flow as startRecruit, using the "refreshPosition" endpoint.
        if(!"".equals(positionCodes)){
            JSONObject obj = new JSONObject();
            obj.put("positioncodes",positionCodes);
            obj.put("companycode",ConfigUtils.getCompCode(mContext));
            showProgressDialog();
            new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissProgressDialog();
                    mDataLists.clear();
                    initData();
                }

                @Override
                public void onFail(NetError err) {
                    dismissProgressDialog();
                    ToastUtils.showMessage(mContext,err.ErrorMsg);
                }
            }, "refreshPosition",obj.toJSONString());
        }
    }

}
