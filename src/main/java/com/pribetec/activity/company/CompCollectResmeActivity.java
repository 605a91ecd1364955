/*
 * Shows the company's collected résumés as a paged, pull-to-refresh list and opens a résumé's
 * detail screen when a row is tapped. loadData (full reload from page 1) and loadMore (next page)
 * both set the request's page index and mode flags, then call initData. initData posts
 * "getCollectResumeList" and handles the reply in one shared callback. The mIsRefresh and
 * mIsLoading flags tell that callback whether to clear or append the rows and which layout finish
 * call to make. A refresh is started from onResume, so nothing is fetched in onCreate itself.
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
import com.pribetec.model.comp.ResumeCollectModel;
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
 * 简历收藏列表
 * 
 */
public class CompCollectResmeActivity extends BaseActivity implements IInitInfo{
	/* 简历管理列表 */
	private PullableListView mResumeListView;
	/* 简历的adapter */
	private BaseListAdapter<ResumeCollectModel> mAdapter;
	private PullToRefreshLayout mResumeLayout;
	/**
	 * Page-size threshold: loadMore requests another page only when the last response held at
	 * least this many items.
	 */
	private int mPageNum = 10;
	/**
	 * Item count of the most recent response, set in onSuccess and compared with mPageNum.
	 */
	private int mCurrentPageNum = 0;
	private ResumeListRuquestModel mResumeModel;
	private ArrayList<ResumeCollectModel> mResumeLists;
	/**
	 * Read by the shared callback to decide between clearing the rows (refresh) and appending them
	 * (load more).
	 */
	private boolean mIsRefresh = false, mIsLoading = false;
	private TextView mNoDataTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_collect_resume);
		setTitleValue("简历收藏");
		initViews();
		initEvents();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every resume, including the first one right after onCreate.
		mResumeLayout.autoRefresh();
	}

	@Override
	protected void initViews(){
		mResumeModel = new ResumeListRuquestModel();
		// Page indices start at 1; loadData returns to this value and loadMore moves forward from
		// it.
		mResumeModel.pageindex = 1;
		mResumeModel.companycode = ConfigUtils.getCompCode(mContext);
		mNoDataTv = (TextView) findViewById(R.id.collect_resume_no_data);
		mResumeLists = new ArrayList<ResumeCollectModel>();
		mResumeLayout = (PullToRefreshLayout) findViewById(R.id.collect_resume_layout);
        mResumeListView = (PullableListView) findViewById(R.id.collect_resume_list);
	}

	@Override
	protected void initEvents(){
		mAdapter = new BaseListAdapter<ResumeCollectModel>(mContext, mResumeLists, R.layout.item_manage_resume) {
			@Override
			public void getView(BaseViewHolder holder, ResumeCollectModel t) {
				holder.setText(R.id.resume_name_tv, t.realname);
				holder.setText(R.id.resume_position_tv, t.professionname);
				holder.setText(R.id.resume_status_tv, t.educationallevel);
			}
		};
		mResumeListView.setAdapter(mAdapter);
		mResumeLayout.setOnRefreshListener(new RefreshListener(this));
		
		mResumeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's model comes back from the adapter by position, and its identifiers are
				// passed as they stand with the fixed type and an empty apid.
				ResumeCollectModel model = (ResumeCollectModel) mResumeListView.getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString("companycode", model.companycode);
				bundle.putString("apid", "");
				bundle.putString("resumecode", model.resumecode);
				bundle.putString("uid", model.uid);
				bundle.putString("type", "3");
				IntentUtil.redirect(mContext, CompResumeDetailActivity.class, bundle);
			}
		});
	}

	@Override
	public void loadData(){
		mIsRefresh = true;
		// Going back to page 1 means the callback clears the list, so the response replaces the
		// rows instead of adding to them.
		mResumeModel.pageindex = 1;
		initData();
	}

	@Override
	public void loadMore(){
		// Example: if the last page returned 10 items, the page index moves from 1 to 2 and a
		// request follows; if it returned 7, then 7 < 10, so no request is made and the layout
		// shows the no-data message.
		if (mCurrentPageNum >= mPageNum) {
			mResumeModel.pageindex += 1;
			mIsRefresh = false;
			mIsLoading = true;
			initData();
		} else {
			mResumeLayout.loadmoreFinish(0, R.string.load_no_data);
		}
	}

	/**
	 * 加载收藏的简历列表
	 */
	private void initData(){
		JSONObject objParam = new JSONObject();
		objParam.put("companycode", mResumeModel.companycode);
		objParam.put("pageindex", mResumeModel.pageindex);
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				if (mIsLoading) {
					mIsLoading = false;
					mResumeLayout.loadmoreFinish(0, R.string.load_succeed);
				}
				if (mIsRefresh) {
					// Rows are cleared only on refresh, so a load-more response is appended after
					// the existing rows.
					mResumeLists.clear();
					mResumeLayout.refreshFinish(0, R.string.refresh_succeed);
				}
				
				if (!"".equals(result)) {
					JSONArray arrays = JSON.parseArray(result);
					int len = arrays.size();
					ArrayList<ResumeCollectModel> mTempLists = new ArrayList<ResumeCollectModel>();
					for (int i = 0; i < len; i++) {
						JSONObject obj = arrays.getJSONObject(i);
						// Each array element is serialised back to a string and bound to
						// ResumeCollectModel by fastjson.
						ResumeCollectModel model = JSON.parseObject(obj.toJSONString(), ResumeCollectModel.class);
						mTempLists.add(model);
					}
					// Recorded even when it is 0, so an empty page stops further load-more
					// requests.
					mCurrentPageNum = mTempLists.size();
					mResumeLists.addAll(mTempLists);
					// Visibility depends on the whole accumulated list, not just this page, so an
					// empty later page leaves earlier rows visible.
					if (mResumeLists.size() > 0) {
						mNoDataTv.setVisibility(View.GONE);
						mResumeLayout.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();
					} else {
						mNoDataTv.setVisibility(View.VISIBLE);
						mResumeLayout.setVisibility(View.GONE);
					}
				} else {
					// An empty body is treated as no data, whether this was a refresh or a
					// load-more.
					mNoDataTv.setVisibility(View.VISIBLE);
					mResumeLayout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFail(NetError err) {
				if (mIsLoading) {
					mIsLoading = false;
					// Undoes loadMore's increment, so the next attempt asks for the same page
					// again.
					mResumeModel.pageindex -= 1;
					mResumeLayout.loadmoreFinish(1, err.ErrorMsg);
				}
				// A failed refresh leaves the existing rows in place.
				if (mIsRefresh)
					mResumeLayout.refreshFinish(1, err.ErrorMsg);
			}
		}, "getCollectResumeList", objParam.toJSONString());
	}
}
