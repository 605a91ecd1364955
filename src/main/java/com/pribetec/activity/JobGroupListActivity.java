/*
 * Fetches workplace news grouped by category from getCategoryNewsList and shows it in a sectioned
 * list, one section per group. Two parallel lists carry the data: mSelectLists holds each group's
 * name and type, and mChildLists at the same index holds that group's items. Tapping a section
 * header opens JobCategoryListActivity for that category. Tapping an item opens
 * JobInfoDetailActivity with the item tagged by its group, and the search button opens the
 * category list filtered by the typed keyword.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.adapter.JobInfoAdapter;
import com.pribetec.model.NetError;
import com.pribetec.model.WorkPlaceInfo;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.view.PinnedHeaderListView;

import java.util.ArrayList;

/**
 *     -------职场资讯----------
 */
public class JobGroupListActivity extends BaseActivity implements View.OnClickListener{
    private EditText mKeywordEt;
    private TextView mSearchTv;
    private PinnedHeaderListView mJobInfoList;
    private JobInfoAdapter mAdapter;
    /**
     * Section headers. Index i here matches index i in mChildLists, and both click handlers depend
     * on that alignment.
     */
    private ArrayList<WorkPlaceInfo> mSelectLists;
    private ArrayList<ArrayList<WorkPlaceInfo>> mChildLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_info);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        setTitleValue("职场资讯");
        mSelectLists=new ArrayList<WorkPlaceInfo>();
        mChildLists=new ArrayList<ArrayList<WorkPlaceInfo>>();
        mSearchTv=(TextView) findViewById(R.id.job_info_submit_tv);
        mKeywordEt=(EditText)findViewById(R.id.job_info_key_et);
        mJobInfoList =(PinnedHeaderListView)findViewById(R.id.job_info_list);
        // With pinning off, section headers scroll with the list rather than staying fixed at the
        // top.
        mJobInfoList.setPinHeaders(false);

        // Created over the two empty lists; onSuccess later adds to those same list objects and
        // then notifies this adapter.
        mAdapter=new JobInfoAdapter(mContext,mSelectLists,mChildLists);
    }

    @Override
    protected void initEvents() {
      mSearchTv.setOnClickListener(this);
        mJobInfoList.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
                Bundle bundle=new Bundle();
                // Header taps send an empty key with a category, and the search button sends the
                // reverse: a key with an empty category.
                bundle.putString("key", "");
                bundle.putString("category", mSelectLists.get(section).JobInfoGroupType);
                IntentUtil.redirect(mContext, JobCategoryListActivity.class, bundle);
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                Bundle bundle=new Bundle();
                WorkPlaceInfo info=mChildLists.get(section).get(position);
                // The item is tagged with its group's type and name before it is passed on,
                // because JobInfoDetailActivity sends JobInfoGroupType when it fetches related
                // news.
                info.JobInfoGroupType=mSelectLists.get(section).JobInfoGroupType;
                info.JobInfoGroupName=mSelectLists.get(section).JobInfoGroupName;
                bundle.putSerializable("workplaceInfo",info);
                IntentUtil.redirect(mContext,JobInfoDetailActivity.class,bundle);
            }
        });
        // The adapter is attached before initData, so the notify after loading refreshes a list
        // that is already on screen.
        mJobInfoList.setAdapter(mAdapter);
        initData();
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.job_info_submit_tv:{
               String keyStr=mKeywordEt.getText().toString();
               // An empty keyword does nothing, but text made only of spaces still triggers a
               // search.
               if(!keyStr.equals("")){
                   Bundle bundle=new Bundle();
                   bundle.putString("key",keyStr);
                   bundle.putString("category","");
                   IntentUtil.redirect(mContext,JobCategoryListActivity.class,bundle);
               }
               break;
           }
           default:
               break;
       }
    }

    private void initData(){
        // The request body is an empty JSON object.
        JSONObject objParam=new JSONObject();
        showProgressDialog();
        VolleyDelegate delegate=new VolleyDelegate();
        delegate.addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                // Each element is a group with categoryname, category and a content array of
                // items. A group whose content array is empty still adds a section with no rows.
                JSONArray groupArr= JSON.parseArray(result);
                int len=groupArr.size();
                for(int i=0;i<len;i++){
                    JSONObject groupObj=JSON.parseObject(groupArr.getString(i));
                    WorkPlaceInfo info=new WorkPlaceInfo();
                    info.JobInfoGroupName=groupObj.getString("categoryname");
                    info.JobInfoGroupType=groupObj.getString("category");
                    mSelectLists.add(info);
                    JSONArray childArr=groupObj.getJSONArray("content");
                    int childLen=childArr.size();
                    ArrayList<WorkPlaceInfo> tempList=new ArrayList<WorkPlaceInfo>();
                    for(int j=0;j<childLen;j++){
                        tempList.add(JSON.parseObject(childArr.getString(j),WorkPlaceInfo.class));
                    }
                    // Added right after its header, so the two lists always grow in step.
                    mChildLists.add(tempList);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
                ToastUtils.showMessage(mContext,err.ErrorMsg);
            }
        },"getCategoryNewsList",objParam.toJSONString());
    }

}
