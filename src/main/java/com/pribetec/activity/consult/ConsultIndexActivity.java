/*
 * Shows consultation categories in a horizontal strip and a paged list of posts for the selected
 * category. initEvents first requests getNewsTypeList; on success the first category is marked
 * checked and its posts are loaded through initInfo. Tapping a category moves the checked mark,
 * returns to page 1 and reloads, and tapping a post opens ConsultDetailActivity with its cid.
 * initInfo, its callbacks and onLoadMore share the paging state: mPage is the page requested,
 * mIsLoadMore decides whether a response appends or replaces, and mCurrentNum, the size of the
 * last page, decides whether another page is fetched.
 */
package com.pribetec.activity.consult;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.ConsultListModel;
import com.pribetec.model.ConsultTypeModel;
import com.pribetec.model.NetError;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.img.ImageLoadDelegate;
import com.pribetec.view.HorizontialListView;
import com.pribetec.view.LoadMoreListView;
import com.pribetec.view.bridge.ILoadMoreListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ConsultIndexActivity extends BaseActivity implements ILoadMoreListener {
	private HorizontialListView mHorizontialListView;
	private LoadMoreListView mLoadMoreListView;

	private BaseListAdapter<ConsultTypeModel> mAdapter;
	private BaseListAdapter<ConsultListModel> mLoadMoreAdapter;

	private ArrayList<ConsultTypeModel> mTypeLists;
	private ArrayList<ConsultListModel> mConsultLists;

	/**
	 * Number of items in the last page received; onLoadMore only requests another page when it
	 * equals 20.
	 */
	private int mCurrentNum;
	/**
	 * Page index sent as pageIndex, starting at 1.
	 */
	private int mPage = 1;
	/**
	 * True while a load-more request is outstanding; it selects appending over replacing and the
	 * footer over the progress dialog.
	 */
	private boolean mIsLoadMore = false;
	/**
	 * configcode of the selected category, sent with every list request.
	 */
	private String mCurrentConfigCode;

	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_index);
		initViews();
		initEvents();
		
	}
	
	@Override
	protected void initViews() {
		mTypeLists = new ArrayList<ConsultTypeModel>();
		
		setTitleValue("在线咨询");
		setRightTvValue("发布");
		mOptions = ImageLoadDelegate.configOptions(R.drawable.img_default, R.drawable.img_default);

		mHorizontialListView = (HorizontialListView) findViewById(R.id.consult_index_list);

		mAdapter = new BaseListAdapter<ConsultTypeModel>(mContext, mTypeLists,
				R.layout.item_consult_index) {

			@Override
			public void getView(BaseViewHolder holder, ConsultTypeModel t) {
				TextView textView = (TextView) holder
						.getView(R.id.item_consult_tv);
				textView.setText(t.configname);
				// The checked category is drawn red and the rest gray; the strip's click listener
				// clears every flag before setting one.
				if (t.isCheckd) {
					textView.setTextColor(Color.RED);
				} else {
					textView.setTextColor(Color.GRAY);
				}
			}
		};

		mHorizontialListView.setAdapter(mAdapter);
		
		
		

		mConsultLists = new ArrayList<ConsultListModel>();

		mLoadMoreListView = (LoadMoreListView) findViewById(R.id.consult_result_list);
		mLoadMoreAdapter = new BaseListAdapter<ConsultListModel>(mContext,
				mConsultLists, R.layout.item_consult_list) {

			@Override
			public void getView(BaseViewHolder holder, ConsultListModel t) {
				// Splits the category label for the narrow type box: 3 or 4 characters become the
				// first two, a line break, then the rest (4 gives 2+2, 3 gives 2+1). Two
				// characters stay as they are, and any other length shows an empty label.
				String name = "";
				if (t.configname.length() == 4 || t.configname.length() ==3) {
					name = t.configname.substring(0, 2) + "\n"
							+ t.configname.substring(2, t.configname.length());
				} else if (t.configname.length() == 2) {
					name = t.configname;
				}
				holder.setText(R.id.consult_list_type_tv, name);
				holder.setText(R.id.consult_list_title_tv, t.title);
				
				TextView contentTv = (TextView) holder.getView(R.id.consult_list_content_tv);
				ImageView img = (ImageView) holder.getView(R.id.consult_list_content_img);
				
				// Posts with a picture show the image in place of the text preview.
				if(t.picurl != null && !"".equals(t.picurl)){
					contentTv.setVisibility(View.GONE);
					img.setVisibility(View.VISIBLE);
					ImageLoadDelegate.displayImage(t.picurl, img,mOptions);
				}else{
					img.setVisibility(View.GONE);
					contentTv.setVisibility(View.VISIBLE);
					contentTv.setText(t.newscontent);
				}
				holder.setText(R.id.consult_list_read_count_tv, "阅读：" + t.clicknum
						+ "次");
				holder.setText(R.id.consult_list_estimate_count_tv, "评论："
						+ t.commentcount);
				holder.setText(R.id.consult_list_date_tv, t.edittime);
			}
		};

		mLoadMoreListView.setAdapter(mLoadMoreAdapter);
	}

	@Override
	public void onRightLoginListener() {
		IntentUtil.redirect(mContext, PublishPostsActivity.class);
	}
	
	@Override
	protected void initEvents() {
		initCategory();
		mHorizontialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int len = mTypeLists.size();
				for (int i = 0; i < len; i++) {
					mTypeLists.get(i).isCheckd = false;
				}

				mTypeLists.get(position).isCheckd = true;
				mAdapter.notifyDataSetChanged();

				// Going back to page 1 with mIsLoadMore false makes initInfo replace the current
				// posts instead of appending.
				mPage = 1;
				mCurrentConfigCode = mTypeLists.get(position).configcode;
				initInfo();
			}
		});

		mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ConsultListModel model = (ConsultListModel) mLoadMoreListView
						.getAdapter().getItem(position);

				Bundle bundle = new Bundle();
				// cid is turned into a string because the detail screen reads it with getString.
				bundle.putString("cid", model.cid + "");
				IntentUtil.redirect(mContext, ConsultDetailActivity.class,
						bundle);
			}
		});

		mLoadMoreListView.setmLoadMoreListener(this);
	}

	private void initCategory() {
		JSONObject objParam = new JSONObject();
		showProgressDialog();

		VolleyDelegate delegate = new VolleyDelegate();
		delegate.addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();

				JSONArray arrays = JSON.parseArray(result);
				int size = arrays.size();
				for (int i = 0; i < size; i++) {
					mTypeLists.add(JSON.parseObject(arrays.getString(i),
							ConsultTypeModel.class));
				}

				// Only a non-empty category list selects the first category and loads its posts;
				// the strip is refreshed either way.
				if (mTypeLists.size() > 0) {
					mTypeLists.get(0).isCheckd = true;
					mCurrentConfigCode = mTypeLists.get(0).configcode;
					initInfo();
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
			}

		}, "getNewsTypeList", objParam.toJSONString());
	}

	protected void initInfo() {
		JSONObject objParam = new JSONObject();
		objParam.put("configcode", mCurrentConfigCode);
		objParam.put("pageIndex", mPage);
		// Load-more requests use the list footer as their indicator, so the progress dialog is
		// shown only for a first-page load.
		if (!mIsLoadMore) {
			showProgressDialog();
		}

		VolleyDelegate delegate = new VolleyDelegate();
		delegate.addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				// A first-page response replaces the current posts and a load-more response is
				// appended after them. The flag is reset here so a later onLoadMore can start a
				// new request.
				if (!mIsLoadMore) {
					mConsultLists.clear();
					dismissProgressDialog();
				} else {
					mIsLoadMore = false;
					mLoadMoreListView.setFooterInvisible();
				}

				if (result != null && !"".equals(result)) {
					JSONArray arrays = JSON.parseArray(result);
					ArrayList<ConsultListModel> tempList = new ArrayList<ConsultListModel>();
					int len = arrays.size();
					for (int i = 0; i < len; i++) {
						tempList.add(JSON.parseObject(arrays.getString(i),
								ConsultListModel.class));
					}
					
					// Kept for onLoadMore: a full page of 20 means there may be more to fetch.
					mCurrentNum = tempList.size();
					
					mConsultLists.addAll(tempList);
					mLoadMoreAdapter.notifyDataSetChanged();
				}else{
					mLoadMoreAdapter.notifyDataSetChanged();
					
				}

			}

			@Override
			public void onFail(NetError err) {
				if (!mIsLoadMore) {
					mIsLoadMore = false;
					dismissProgressDialog();
				} else {
					mIsLoadMore = false;
					// A failed load-more undoes the page increment, so the same page is requested
					// on the next attempt.
					mPage--;
					mLoadMoreListView.setFooterInvisible();
				}
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}

		}, "getConsultationList", objParam.toJSONString());
	}

	@Override
	public void onLoadMore() {
		// Example: the first page returns 20 items, so reaching the end asks for page 2. If page 2
		// returns 7, mCurrentNum becomes 7 and the next attempt only hides the footer.
		if(mCurrentNum == 20){
			mPage++;
			mIsLoadMore = true;
			initInfo();
		}else{
			mLoadMoreListView.setFooterInvisible();
		}
	}
}
