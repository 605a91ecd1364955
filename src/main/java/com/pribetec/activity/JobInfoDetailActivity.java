/*
 * Shows one news article passed in as a WorkPlaceInfo extra, plus a list of related articles from
 * the same category. initViews reads the extra and attaches an adapter over the initially empty
 * mDetailLists. initEvents then sends two requests keyed by the article's child id: getNewsInfo
 * fills the titles and body, and getOtherNewsListByCategory, which also sends the group type,
 * fills the related list. Tapping a related item passes that article on to TestActiviity.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.model.WorkPlaceInfo;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.encrypt.Base64Utils;
import com.pribetec.view.HoverListView;

import java.util.ArrayList;

public class JobInfoDetailActivity extends BaseActivity {
    /**
     * Read from the workplaceInfo extra; its JobInfoChildId and JobInfoGroupType are the values
     * sent in both requests.
     */
    private WorkPlaceInfo mWorkPlaceInfo;
    private ArrayList<WorkPlaceInfo> mDetailLists;
    private TextView mTitleTv;
    private TextView mSmallTitleTv;
    private ImageView mImageDesImg;
    private TextView mContentTv;
    private HoverListView mMoreInfoList;
    private TextView mMoreDatatv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleValue("详情");
        setContentView(R.layout.activity_job_info_detail);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        mDetailLists=new ArrayList<WorkPlaceInfo>();
        // Read here, before initEvents, which sends this object's JobInfoChildId.
        mWorkPlaceInfo=(WorkPlaceInfo)getIntent().getSerializableExtra("workplaceInfo");
        mTitleTv=(TextView)findViewById(R.id.job_detail_title_tv);
        mImageDesImg=(ImageView)findViewById(R.id.job_detail_introduce_img);
        mMoreInfoList=(HoverListView)findViewById(R.id.job_detail_more_list);

        mSmallTitleTv=(TextView)findViewById(R.id.job_detail_small_title_tv);
        mContentTv=(TextView)findViewById(R.id.job_detail_content_tv);
        mMoreDatatv=(TextView)findViewById(R.id.job_detail_more_tv);
        // The adapter wraps mDetailLists, which initCategoryData later appends to in place.
        mMoreInfoList.setAdapter(new BaseListAdapter<WorkPlaceInfo>(mContext,mDetailLists,R.layout.job_news_item) {
            @Override
            public void getView(BaseViewHolder holder, WorkPlaceInfo t) {
                holder.setText(R.id.job_news_item_title_tv, t.JobInfoChildTitle);
            }
        });
        mMoreInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("workplaceInfo",mDetailLists.get(position));
                IntentUtil.redirect(mContext,TestActiviity.class,bundle);
            }
        });
    }

    @Override
    protected void initEvents() {
        JSONObject objParam=new JSONObject();
        objParam.put("newsid",mWorkPlaceInfo.JobInfoChildId);
        showProgressDialog();
        VolleyDelegate delegate=new VolleyDelegate();
        delegate.addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject obj=JSON.parseObject(result);
                try {
                    // 正文为Base64编码的HTML
                    String content=new String(Base64Utils.decode(obj.getString("content")),AppConfig.CHARSET);
                    // Html.fromHtml turns the decoded markup into styled text for the TextView.
                    mContentTv.setText(Html.fromHtml(content));
                } catch (Exception e) {
                    // If decoding fails, the body stays empty, but the titles below are still set.
                    e.printStackTrace();
                }
                mSmallTitleTv.setText(obj.getString("title"));
                mTitleTv.setText("|  "+obj.getString("categoryname"));
                // The dialog closes only after all fields are set. The failure path also closes
                // it, but shows no message.
                dismissProgressDialog();
            }

            @Override
            public void onFail(NetError err) {
                dismissProgressDialog();
            }
        },"getNewsInfo",objParam.toJSONString());
        // The related-news request is queued right after getNewsInfo without waiting for its
        // callback; only the first request shows the progress dialog.
        initCategoryData();
    }

    private void initCategoryData(){
        JSONObject objParam=new JSONObject();
        objParam.put("newsid",mWorkPlaceInfo.JobInfoChildId);
        objParam.put("category", mWorkPlaceInfo.JobInfoGroupType);
        VolleyDelegate delegate=new VolleyDelegate();
        delegate.addRequest(mContext, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                JSONArray arrays=JSON.parseArray(result);
                int len=arrays.size();
                // Results are appended to the existing list, so the adapter set in initViews needs
                // only the notify below.
                for(int i=0;i<len;i++){
                  mDetailLists.add(JSON.parseObject(arrays.getString(i),WorkPlaceInfo.class));
                }
                // The related-news heading text is set only once related results arrive.
                mMoreDatatv.setText("更多相关");
                ((BaseAdapter)mMoreInfoList.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onFail(NetError err) {
               ToastUtils.showMessage(mContext,err.ErrorMsg);
            }
        },"getOtherNewsListByCategory",objParam.toJSONString());
    }
}
