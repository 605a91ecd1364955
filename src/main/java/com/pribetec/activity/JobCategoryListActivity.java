/*
 * Shows a paged list of workplace news items found by keyword and category, with a search box
 * inflated as the list header. The first search uses the key and category extras of the launching
 * intent, and later searches from the box use only the typed keyword. submitSearchInfo remembers
 * the keyword and category and posts them with mPageIndex to getNewsList. mIsLoadMore decides
 * whether the response replaces the list or is appended to it. onLoadMore asks for the next page
 * only when the previous page came back full, and tapping an item opens TestActiviity with that
 * item.
 */
package com.pribetec.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.pribetec.view.LoadMoreListView;
import com.pribetec.view.bridge.ILoadMoreListener;

import java.util.ArrayList;

/**
 * 按分类搜索职场资讯列表
 */

public class JobCategoryListActivity extends BaseActivity implements View.OnClickListener, ILoadMoreListener {

	private LoadMoreListView mJobInfoList; // 资讯列表
	private ArrayList<WorkPlaceInfo> mJobInfoLists; // 资讯数组
	private BaseListAdapter<WorkPlaceInfo> mJobAdapter; // 资讯数组适配器
	private EditText mKeywordEt; // 关键字输入框
	private TextView mSearchTv; // 搜索
	/**
	 * One-based page number sent with each request; a typed search resets it to 1, and a failed
	 * load-more request steps it back by one.
	 */
	private int mPageIndex = 1; // 页码
	/**
	 * Item count of the last page received, compared with mPageSize to judge whether another page
	 * may exist.
	 */
	private int mCurrentPageSize = 0;
	private int mPageSize = 20;
	/**
	 * True only while a load-more request is in flight: it skips the progress dialog and makes the
	 * response append instead of replace, and both callbacks set it back to false.
	 */
	private boolean mIsLoadMore = false;
	private String mKey, mCategory; // 当前搜索的关键字和分类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_news_list);
		initViews();
		initEvents();
	}

	/**
	 * 初始化视图控件
	 */
	@Override
	@SuppressLint("WrongViewCast")
	protected void initViews() {
		setTitleValue("职场资讯");
		mJobInfoLists = new ArrayList<WorkPlaceInfo>();

		View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_search, null);
		mSearchTv = (TextView) headerView.findViewById(R.id.search_info_submit_tv);
		mKeywordEt = (EditText) headerView.findViewById(R.id.search_info_key_et);
		mJobInfoList = (LoadMoreListView) findViewById(R.id.job_news_list);
		mJobInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表位置包含头部视图，需换算为数据下标
				int index = position - mJobInfoList.getHeaderViewsCount();
				if (index < 0 || index >= mJobInfoLists.size()) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("workplaceInfo", mJobInfoLists.get(index));
				IntentUtil.redirect(mContext, TestActiviity.class, bundle);
			}
		});
		mJobInfoList.setmLoadMoreListener(this);
		mJobInfoList.addHeaderView(headerView);

		mJobAdapter = new BaseListAdapter<WorkPlaceInfo>(mContext, mJobInfoLists, R.layout.job_news_item) {

			@Override
			public void getView(BaseViewHolder holder, WorkPlaceInfo t) {
				holder.setText(R.id.job_news_item_title_tv, t.JobInfoChildTitle);
			}
		};
		mJobInfoList.setAdapter(mJobAdapter);
	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvents() {
		mSearchTv.setOnClickListener(this);
		// getExtras() must not be empty here; the key and category extras seed the box and the
		// first search.
		mKeywordEt.setText(getIntent().getExtras().getString("key"));
		submitSearchInfo(getIntent().getExtras().getString("key"), getIntent().getExtras().getString("category"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_info_submit_tv:
			String keyStr = mKeywordEt.getText().toString();
			if (!keyStr.equals("")) {
				// An empty box does nothing; otherwise the box is cleared and the search is sent
				// with an empty category.
				mKeywordEt.setText("");
				mPageIndex = 1;
				submitSearchInfo(keyStr, "");
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 请求加载职场资讯信息
	 */
	private void submitSearchInfo(String key, String category) {

		mKey = key;
		mCategory = category;
		JSONObject objParam = new JSONObject();
		objParam.put("keyword", key);
		objParam.put("category", category);
		objParam.put("pageIndex", mPageIndex);

		if (!mIsLoadMore) {
			showProgressDialog();
		}

		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				if (!mIsLoadMore) {
					// The old list stays on screen until a fresh search answers and is cleared
					// only here, so a failed search keeps the previous results.
					mJobInfoLists.clear();
					dismissProgressDialog();
				}
				mIsLoadMore = false;

				// An empty body means no items; any other body is parsed as a JSON array and
				// appended in order.
				if (!"".equals(result)) {
					mJobInfoList.setFooterInvisible();

					JSONArray arrays = JSON.parseArray(result);
					int len = arrays.size();
					mCurrentPageSize = len;
					for (int i = 0; i < len; i++) {
						mJobInfoLists.add(JSON.parseObject(arrays.getString(i), WorkPlaceInfo.class));
					}
					mJobAdapter.notifyDataSetChanged();
				} else {
					mCurrentPageSize = 0;
					mJobInfoList.setFooterInvisible();
					ToastUtils.showMessage(mContext, "无数据");
				}

			}

			@Override
			public void onFail(NetError err) {
				if (!mIsLoadMore) {
					dismissProgressDialog();
				} else {
					// The failed page is asked for again on the next scroll, and the next search
					// replaces the list.
					mPageIndex--;
					mJobInfoList.setFooterInvisible();
				}
				mIsLoadMore = false;

				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getNewsList", objParam.toJSONString());
	}

	@Override
	public void onLoadMore() {

		// Only a full page suggests more may follow. With mPageSize 20, a page of 20 items
		// requests page 2, while 13 or 0 items just hide the footer.
		if (mCurrentPageSize == mPageSize) {
			mIsLoadMore = true;
			mPageIndex++;
			// Later pages are requested with the current search's keyword and category.
			submitSearchInfo(mKey, mCategory);
		} else {
			mJobInfoList.setFooterInvisible();
		}
	}
}
