/*
 * Lists letters sent to the company by job seekers. The list fills one page at a time, each new
 * page appended to mDataLists. LoadMoreListView calls onLoadMore at the end of the list, which
 * asks for the next page only when the last page came back full. Tapping a row opens
 * CompAnswerLetterActivity with that letter. isLoadMore tells the callbacks whether to close the
 * progress dialog or hide the list footer.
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
import com.pribetec.model.comp.LetterListModel;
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
 * 公司来信详情列表
 */
public class CompLetterListActivity extends BaseActivity implements ILoadMoreListener {

	private LoadMoreListView mListView;
	private BaseListAdapter<LetterListModel> mAdapter;
	private ArrayList<LetterListModel> mDataLists;
	private TextView mNoDataTip;
	
	/**
	 * Page numbers start at 1; a page of mPageNumber rows counts as full and means more may
	 * follow.
	 */
	private int mPageIndex = 1;
	private int mPageNumber = 20;
	/**
	 * Row count of the most recent successful page, read by onLoadMore.
	 */
	private int mCurrentPageSize;
	private boolean isLoadMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_letter);
		setTitleValue("求职者来信");

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mDataLists = new ArrayList<LetterListModel>();
		mListView = (LoadMoreListView) findViewById(R.id.comp_letter_list);
		mNoDataTip = (TextView) findViewById(R.id.comp_letter_no_data);
		
		mListView.setmLoadMoreListener(this);
		// The adapter wraps mDataLists itself, so appending to the list and calling
		// notifyDataSetChanged shows new rows.
		mAdapter = new BaseListAdapter<LetterListModel>(mContext, mDataLists, R.layout.letter_list_item) {

			@Override
			public void getView(BaseViewHolder holder, LetterListModel t) {
				holder.setText(R.id.letter_item_name_tv, t.realname);
				holder.setText(R.id.letter_item_content_tv, t.message);
				// "yyyy-M-d" gives no zero padding on month or day.
				holder.setText(R.id.letter_item_time_tv, TimeUtil.getTime2String(t.sendtime, "yyyy-M-d"));
			}
		};
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initEvents() {
		initData();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				LetterListModel model = (LetterListModel) mListView.getAdapter().getItem(position);
				bundle.putSerializable("letter", model);
				
				IntentUtil.redirect(mContext, CompAnswerLetterActivity.class, bundle);
			}
		});
	}
	
	/**
	 * 获取数据
	 */
	private void initData() {
		// The first load blocks with a progress dialog; later pages only show the list footer.
		if (!isLoadMore) {
			showProgressDialog();
		}
		
		JSONObject objParam = new JSONObject();
		objParam.put("companycode", ConfigUtils.getCompCode(mContext));
		objParam.put("pageIndex", mPageIndex);
		
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				if (!isLoadMore) {
					dismissProgressDialog();
				}
				else {
					mListView.setFooterInvisible();
					isLoadMore = false;
				}
				
				// An empty result string is treated as no data and only shows the tip; it does not
				// change mCurrentPageSize.
				if (!"".equals(result)) {
					JSONArray arrays = JSON.parseArray(result);
					int len = arrays.size();
					mCurrentPageSize = len;
					for(int i = 0; i < len; i++) {
						// Rows are appended, so earlier pages stay visible.
						mDataLists.add(JSON.parseObject(arrays.getString(i), LetterListModel.class));
					}
					
					// The tip depends on the total across all pages, not just this one.
					if (mDataLists.size() > 0) {
						mAdapter.notifyDataSetChanged();
						mNoDataTip.setVisibility(View.GONE);
					}
					else {
						mNoDataTip.setVisibility(View.VISIBLE);
					}
				}
				else {
					mNoDataTip.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				if (!isLoadMore) {
					dismissProgressDialog();
				}
				else {
					mListView.setFooterInvisible();
					isLoadMore = false;
					// Steps the page back so the next onLoadMore requests the same page again.
					mPageIndex -= 1;
				}
			}
		}, "getMessageListByCompanyCode", objParam.toJSONString());
	}

	@Override
	public void onLoadMore() {
		// A full page suggests more rows: 20 rows fetched means page 2 is requested next, while 13
		// rows only hides the footer and sends nothing.
		if (mCurrentPageSize >= mPageNumber) {
			isLoadMore = true;
			mPageIndex += 1;
			initData();
		} 
		else {
			mListView.setFooterInvisible();
		}
	}
}
