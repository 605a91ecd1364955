/*
 * Shows resume search results in a pull-to-refresh list, one page at a time, using the search
 * model passed in the intent under "searchModel". initViews must run before initEvents, because
 * initEvents attaches the adapter and listeners to the views it finds. loadData and loadMore, the
 * IInitInfo callbacks, set the page index and the mIsRefresh/mIsLoading flags, then call initData,
 * which posts the model as JSON to "getResumeList". The success callback finishes the matching
 * layout animation, clears the rows on refresh, and appends the parsed rows. It also records the
 * last page's row count, which loadMore compares with the page size to decide whether to ask for
 * more.
 */
package com.pribetec.activity.company;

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
import com.pribetec.model.comp.CompSearchListResponse;
import com.pribetec.model.comp.CompSearchResumeModel;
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
 * 简历搜索 
 */
public class CompSearchResumeListActivity extends BaseActivity implements IInitInfo{
	/**查询条件*/
	private CompSearchResumeModel mSearchModel;
	
	/**简历列表*/
	private PullableListView mResumeListView;
	/**
	 * This list instance is the one the adapter holds, so it is cleared and appended in place
	 * rather than replaced.
	 */
	private ArrayList<CompSearchListResponse> mResumeLists;
	private BaseListAdapter<CompSearchListResponse> mAdapter;
	
	//刷新或者加载控件
	private PullToRefreshLayout mResumeLayout;
	
	//查询无结果
	private TextView mNoDataTv;
	
	/**
	 * Page size assumed by loadMore: a page with fewer than 10 rows is taken as the last one.
	 */
	private int mPageNum = 10; //每页数据量
	/**
	 * Row count of the last successful response, not a page index; it starts at 0, so loadMore
	 * does nothing before the first page arrives.
	 */
	private int mCurrentPageNum = 0; //当前页数据
	/**
	 * These two flags tell onSuccess and onFail whether to finish the refresh or the load-more
	 * animation.
	 */
	private boolean mIsRefresh = false; //是否刷新
	private boolean mIsLoading = false; //是否加载
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_manage_resume);
		
		setTitleValue("简历搜索结果");
		
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		mSearchModel = (CompSearchResumeModel) getIntent().getSerializableExtra("searchModel");
		// The intent must carry a searchModel extra; without it this line throws a
		// NullPointerException.
		mSearchModel.pageIndex = 1;
		
		mNoDataTv = (TextView) findViewById(R.id.manage_resume_no_data);
		mResumeLists = new ArrayList<CompSearchListResponse>();
		
		mResumeLayout = (PullToRefreshLayout) findViewById(R.id.manage_resume_layout);
		mResumeListView = (PullableListView) findViewById(R.id.manage_resume_list);
	}

	private void initData() {
		VolleyDelegate delegate = new VolleyDelegate();
		delegate.addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				// 0: 成功
				if(mIsLoading) {
					// Cleared here so that the next pull-up can start another page.
					mIsLoading = false;
					mResumeLayout.loadmoreFinish(0, R.string.load_succeed);
				}
				if(mIsRefresh) {
					// A refresh replaces the results, so old rows are dropped before page 1 is
					// appended; mIsRefresh stays true until loadMore clears it.
					mResumeLists.clear();
					mResumeLayout.refreshFinish(0, R.string.refresh_succeed);
				}
				
				// An empty response body counts as no results; it hides the list only when no
				// earlier page left rows in it.
				if(!"".equals(result)) {
					JSONArray arrays = JSON.parseArray(result);
					int len = arrays.size();
					ArrayList<CompSearchListResponse> mTempLists = new ArrayList<CompSearchListResponse>();
					for (int i = 0; i < len; i++) {
						JSONObject obj = arrays.getJSONObject(i);
						// Each element is re-serialized and parsed again to map it onto
						// CompSearchListResponse.
						CompSearchListResponse model = JSON.parseObject(obj.toJSONString(), CompSearchListResponse.class);
						mTempLists.add(model);
					}
					
					// Example: a reply with 10 rows lets loadMore request pageIndex + 1; a reply
					// with 7 rows makes the next pull-up report no more data.
					mCurrentPageNum = mTempLists.size();
					mResumeLists.addAll(mTempLists);
					
					if(mResumeLists.size() > 0) {
						mNoDataTv.setVisibility(View.GONE);
						mResumeLayout.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();
					} else {
						mNoDataTv.setVisibility(View.VISIBLE);
						mResumeLayout.setVisibility(View.GONE);
					}
				} else if(mResumeLists.size() == 0) {
					mNoDataTv.setVisibility(View.VISIBLE);
					mResumeLayout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFail(NetError err) {
				// 1: 失败. The page that failed is asked for again on the next pull-up.
				if(mIsLoading) {
					mIsLoading = false;
					mSearchModel.pageIndex -= 1;
					mResumeLayout.loadmoreFinish(1, err.ErrorMsg);
				}
				// A failed refresh keeps the rows already shown, and pageIndex stays at 1.
				if(mIsRefresh) mResumeLayout.refreshFinish(1, err.ErrorMsg);
			}
		}, "getResumeList", JSON.toJSONString(mSearchModel));
	}
	
	@Override
	protected void initEvents() {
		// Each row shows four fields of the result: name, position, education level and work
		// experience.
		mAdapter = new BaseListAdapter<CompSearchListResponse>(mContext, mResumeLists, R.layout.item_search_resume_list) {

			@Override
			public void getView(BaseViewHolder holder, CompSearchListResponse t) {
				holder.setText(R.id.item_search_resume_name, t.realname);
				holder.setText(R.id.item_search_position, t.positionname);
				holder.setText(R.id.item_search_education_level, t.educationallevel);
				holder.setText(R.id.item_search_work_experence, t.workexperience);
			}
			
		};
		
		mResumeListView.setAdapter(mAdapter);
		
		//监聼刷新或加载监听器
		mResumeLayout.setOnRefreshListener(new RefreshListener(this));
		// No direct initData call is made during setup; this refresh call is what is relied on to
		// fetch the first page.
		mResumeLayout.autoRefresh();
		
		//单条记录监听
		mResumeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				
				// The clicked row is read back from the adapter by position.
				CompSearchListResponse model = (CompSearchListResponse) mResumeListView.getAdapter().getItem(position);
				
				// The company code comes from stored config, not from the search model; apid is
				// sent empty and type as "2".
				bundle.putString("companycode", ConfigUtils.getCompCode(mContext));
				bundle.putString("apid", "");
				bundle.putString("resumecode", model.resumecode);
				bundle.putString("uid", model.uid);
				bundle.putString("type", "2");

				IntentUtil.redirect(mContext, CompResumeDetailActivity.class, bundle);
			}
		});
	}
	
	@Override
	public void loadData() {
		mIsRefresh = true;
		// A refresh always restarts from the first page, whatever page was loaded before.
		mSearchModel.pageIndex = 1;
		initData();
	}

	@Override
	public void loadMore() {
		// Example: with mCurrentPageNum 10, pageIndex goes from 1 to 2 before the request; with 0
		// to 9, no request is sent.
		if(this.mCurrentPageNum >= this.mPageNum)
		{
			mSearchModel.pageIndex += 1;
			mIsRefresh = false;
			mIsLoading = true;
			initData();
		}
		else
		{
			mResumeLayout.loadmoreFinish(0, R.string.load_no_data);
		}
	}
}
