/*
 * Shows a paged list of job search results, lets the user tick results, and sends the ticked job
 * codes as an apply or a collect request. The search request comes serialized in the intent.
 * initData writes the current page index into it, posts it to "getPositionList", and appends each
 * decoded result to mDataLists, which the adapter shares. The list view calls onLoadMore to drive
 * paging. isLoadMore decides whether a progress dialog or the list footer marks the pending
 * request. Apply and collect both need a non-empty user id and at least one checked item.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.adapter.SearchResultAdapter;
import com.pribetec.model.NetError;
import com.pribetec.model.request.SearchJobInfoReq;
import com.pribetec.model.response.SearchInfoJobRes;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.view.LoadMoreListView;
import com.pribetec.view.bridge.ILoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SearchResultListActivity extends BaseActivity implements View.OnClickListener, ILoadMoreListener{
	private Button mSelectAllBtn;
	private Button mApplyBtn;
	private Button mCollectBtn;
	
	private LoadMoreListView mListView;
	private SearchResultAdapter mResultAdapter;
	private List<SearchInfoJobRes> mDataLists;
	private SearchJobInfoReq mSearchJobInfoReq;
	/**
	 * Size of the last page received. onLoadMore asks for another page only when this is at least
	 * mPageNumber, so a short or empty page ends paging.
	 */
	private int mCurrentPageSize;
	private int mPageIndex = 1;	// 当前分页索引
	private int mPageNumber = 20;	// 每页条数
	/**
	 * True while a load-more request is in flight. It selects footer handling instead of the
	 * progress dialog, and both callbacks reset it.
	 */
	private boolean isLoadMore = false;
	private boolean isSelectAll = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_list);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("职位搜索列表");
		// The starting activity must supply this request. initData writes the page index into this
		// same object, so it is reused for every page.
		mSearchJobInfoReq = (SearchJobInfoReq) this.getIntent().getSerializableExtra("searchJobInfo");
		mSelectAllBtn = (Button) findViewById(R.id.search_result_select_all_btn);
		mApplyBtn = (Button) findViewById(R.id.search_result_apply_btn);
		mCollectBtn = (Button) findViewById(R.id.search_result_collect_btn);
		mListView = (LoadMoreListView) findViewById(R.id.search_result_list);
		mListView.setmLoadMoreListener(this);
		mDataLists = new ArrayList<SearchInfoJobRes>();
		// The adapter holds the same list instance that initData and the click handlers change, so
		// notifyDataSetChanged is enough to show their changes.
		mResultAdapter = new SearchResultAdapter(mContext, mDataLists, R.layout.search_list_item);
	}

	@Override
	protected void initEvents() {
		mListView.setAdapter(mResultAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				// Only the job code of the tapped result is passed to the detail screen.
				bundle.putSerializable("positionCode", mDataLists.get(position).JobInfo.JobCode);
				IntentUtil.redirect(mContext, JobDetailActivity.class, bundle);
			}
		});
		mSelectAllBtn.setOnClickListener(this);
		mApplyBtn.setOnClickListener(this);
		mCollectBtn.setOnClickListener(this);
		// The first page is requested once all listeners are in place.
		initData();
	}

	private void initData() {
		if(!isLoadMore){
			showProgressDialog();
		}
		// PageIndex is overwritten on every call, so the increment in onLoadMore and the decrement
		// in onFail decide which page is requested.
		mSearchJobInfoReq.PageIndex = mPageIndex;
		String param = JSON.toJSONString(mSearchJobInfoReq);
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				if(!isLoadMore){
					dismissProgressDialog();
				}else {
					mListView.setFooterInvisible();
					isLoadMore = false;
				}
				// An empty response string means no data. Parsed results are appended and never
				// replace earlier pages, so page 2 is shown after page 1.
				if(!"".equals(result)){
					JSONArray arrays = JSON.parseArray(result);
					int len = arrays.size();
					// For example, 20 results with mPageNumber 20 let the next scroll request page
					// 2, while 7 results stop further requests.
					mCurrentPageSize = len;
					for(int counts = 0; counts < len; counts++){
						mDataLists.add(JSON.parseObject(arrays.getString(counts), SearchInfoJobRes.class));
					}
					mResultAdapter.notifyDataSetChanged();
				}else {
					mCurrentPageSize = 0;
					ToastUtils.showMessage(mContext, "无数据");
				}
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				if(!isLoadMore){
					dismissProgressDialog();
				}else {
					// The failed page is asked for again on the next scroll.
					mPageIndex --;
					mListView.setFooterInvisible();
					isLoadMore = false;
				}
			}
		}, "getPositionList", param);
	}

	@Override
	public void onLoadMore() {
		// After a full page of 20, mPageIndex goes from 1 to 2 and initData runs. After a page of
		// 12, only the footer is hidden.
		if(mCurrentPageSize >= mPageNumber){
			isLoadMore = true;
			mPageIndex ++;
			initData();
		}else {
			mListView.setFooterInvisible();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_result_select_all_btn:
			int len;
			// Toggles the flag and the button label, and sets isCheck on every item loaded so far
			// to the new state.
			if(isSelectAll){
				isSelectAll = false;
				mSelectAllBtn.setText("全选");
				len = mDataLists.size();
				for(int counts = 0; counts < len; counts ++){
					mDataLists.get(counts).isCheck = false;
				}
			}else {
				isSelectAll = true;
				mSelectAllBtn.setText("取消全选");
				len = mDataLists.size();
				for(int counts = 0; counts < len; counts ++){
					mDataLists.get(counts).isCheck = true;
				}
			}
			mResultAdapter.notifyDataSetChanged();
			break;
		case R.id.search_result_apply_btn:
			// An empty user id is treated as not logged in.
			if("".equals(ConfigUserUtils.getUserId(mContext))){
				ToastUtils.showMessage(mContext, "您还没有登录");
			}else {
				ArrayList<SearchInfoJobRes> applyList = new ArrayList<SearchInfoJobRes>();
				StringBuffer buffer = new StringBuffer();
				len = mDataLists.size();
				for(int counts = 0; counts < len; counts ++){
					if(mDataLists.get(counts).isCheck){
						applyList.add(mDataLists.get(counts));
						// Each checked job code is followed by a comma, so codes A and B give
						// "A,B," before the last comma is cut.
						buffer.append(mDataLists.get(counts).JobInfo.JobCode + ",");
					}
				}
				final String applyResult = buffer.toString();
				// An empty buffer means no item was checked.
				if("".equals(applyResult)){
					ToastUtils.showMessage(mContext, "您必须选中一项");
				}else {
					// 去掉末尾的逗号
					applyInfo(applyResult.substring(0, applyResult.length()-1));
				}
			}
			break;
		case R.id.search_result_collect_btn:
			if("".equals(ConfigUserUtils.getUserId(mContext))){
				ToastUtils.showMessage(mContext, "您还没有登录");
			}else {
				ArrayList<SearchInfoJobRes> collectList = new ArrayList<SearchInfoJobRes>();
				len = mDataLists.size();
				StringBuffer collectBuffer = new StringBuffer();
				for(int counts = 0; counts < len; counts ++){
					if(mDataLists.get(counts).isCheck){
						collectList.add(mDataLists.get(counts));
						collectBuffer.append(mDataLists.get(counts).JobInfo.JobCode + ",");
					}
				}
				final String collectResult = collectBuffer.toString();
				if("".equals(collectResult)){
					ToastUtils.showMessage(mContext, "您必须选中一项");
				}else {
					// The trailing comma is removed the same way as for applying.
					collectInfo(collectResult.substring(0, collectResult.length()-1));
				}
			}
			break;
		}
	}

	/**
	 * Posts the comma-joined codes with the user id to "collectPosition". Both callbacks dismiss
	 * the dialog, and the ticked items stay ticked.
	 */
	private void collectInfo(String collectResult) {
		JSONObject objParam = new JSONObject();
		objParam.put("positioncodes", collectResult);
		objParam.put("uid", ConfigUserUtils.getUserId(mContext));
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "收藏成功");
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "collectPosition", objParam.toJSONString());
	}
	
	/**
	 * Works like collectInfo but posts to "applyPosition" and shows an apply message on success.
	 */
	private void applyInfo(String applyResult) {
		JSONObject objParam = new JSONObject();
		objParam.put("positioncodes", applyResult);
		objParam.put("uid", ConfigUserUtils.getUserId(mContext));
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "申请成功");
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "applyPosition", objParam.toJSONString());
	}
}
