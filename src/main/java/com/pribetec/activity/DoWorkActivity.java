/*
 * Shows a work-group listing with an ad banner above it and sorting by time or salary. initEvents
 * starts two requests: getAdverList fills the banner, and getDoWorkList loads the first page using
 * the current timeorder and salaryorder pair, of which at most one is non-empty after any sort
 * tap. The sort labels reset to page 1 and refetch, while onLoadMore fetches the next page only
 * when the last one came back full. mLoadMore tells the shared callback whether to replace rows
 * behind a progress dialog or append them behind the list footer. Rows and banner images open the
 * detail screen, and a row's apply button opens the application screen.
 */
package com.pribetec.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.pribetec.adapter.ImagePageAdapter;
import com.pribetec.model.ImgModel;
import com.pribetec.model.NetError;
import com.pribetec.model.response.DoWorkListModelRes;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.img.ImageLoadDelegate;
import com.pribetec.view.BannerView;
import com.pribetec.view.LoadMoreFullListView;
import com.pribetec.view.bridge.ILoadMoreListener;

import java.util.ArrayList;

public class DoWorkActivity extends BaseActivity implements ILoadMoreListener{
	private LoadMoreFullListView mListView;
	private TextView mTimeTv, mSalaryTv;
	private BaseListAdapter<DoWorkListModelRes> mAdapter;
	private ArrayList<DoWorkListModelRes> mWorkLists;
	/**
	 * mCurrentSize holds the row count of the last response and decides in onLoadMore whether
	 * paging goes on.
	 */
	private int mPageIndex = 1, mPageSize = 20, mCurrentSize = 0;
	/**
	 * The list starts sorted by time ascending; the empty string marks the inactive sort key.
	 */
	private String mTimeOrder = "asc", mSalaryOrder = "";
	private ArrayList<ImgModel> mImgLists;
	private BannerView mBannerView;
	/**
	 * True while an append request is in flight; both callbacks reset it.
	 */
	private boolean mLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_work);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("打工团");
		mImgLists = new ArrayList<>();
		mWorkLists = new ArrayList<>();
		mBannerView = (BannerView) findViewById(R.id.do_work_banner_view);
		mListView = (LoadMoreFullListView) findViewById(R.id.do_work_list);
		mTimeTv = (TextView) findViewById(R.id.do_work_time_tv);
		// Red marks the active sort label, matching the initial time order.
		mTimeTv.setTextColor(Color.RED);
		mSalaryTv = (TextView) findViewById(R.id.do_work_salary_tv);
		mAdapter = new BaseListAdapter<DoWorkListModelRes>(mContext, mWorkLists, R.layout.do_work_list_item) {

			@Override
			public void getView(final BaseViewHolder holder, DoWorkListModelRes t) {
				holder.setText(R.id.work_item_position_tv, "| " + t.WorkTitle);
				holder.setText(R.id.work_item_location_tv, t.City);
				holder.setText(R.id.work_item_comp_name_tv, t.CompName);
				// For a salary of 3000 the text is "¥3000元/月", 8 characters long. Characters 5 to
				// 8 span the three-character unit.
				String salary = "¥" + t.Salary + "元/月";
				SpannableString span = new SpannableString(salary);
				// grey out the trailing unit "元/月"
				span.setSpan(new ForegroundColorSpan(Color.GRAY), salary.length() - 3, salary.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				((TextView) holder.getView(R.id.work_item_salary_tv)).setText(span);
				holder.setText(R.id.work_item_sex_tv, t.Sex);
				holder.setText(R.id.work_item_age_tv, "年龄" + t.AgeRequire);
				holder.setText(R.id.work_item_edu_level_tv, "学历" + t.EduLevelRequire);
				holder.setText(R.id.work_item_recruit_num_tv, "招聘人数：" + t.RecruitNum + "人");
				holder.setText(R.id.work_item_have_num_tv, "已报名：" + t.WorkCount);
				TextView textview = (TextView) holder.getView(R.id.work_item_submit_tv);
				textview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// Reads the holder's position at click time, so a recycled row view
						// applies for the item it currently shows.
						bundle.putSerializable("workInfo", mWorkLists.get(holder.getPosition()));
						IntentUtil.redirect(mContext, DoWorkApplyActivity.class, bundle);
					}
				});
			}
		};
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores taps on positions past the data rows.
				if (position >= mWorkLists.size()) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("workInfo",
						((DoWorkListModelRes) mListView.getAdapter().getItem(position)).WorkGroupCode);
				IntentUtil.redirect(mContext, DoWorkDetailActivity.class, bundle);
			}
		});

		mListView.setmLoadMoreListener(this);
		// The banner request runs alongside the first list request; each callback dismisses the
		// progress dialog.
		getAdverList();
		mTimeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list, from page 1, only reloads when time order isn't already active.
				if (mTimeOrder.equals("")) {
					mPageIndex = 1;
					mTimeOrder = "asc";
					mSalaryOrder = "";
					mSalaryTv.setTextColor(Color.BLACK);
					mTimeTv.setTextColor(Color.RED);
					mWorkLists.clear();
					mAdapter.notifyDataSetChanged();
					getDoWorkList();
				}
			}
		});
		mSalaryTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every salary tap reloads from page 1; when salary order is already active it
				// stays "asc".
				mPageIndex = 1;
				if (mSalaryOrder.equals("")) {
					mSalaryOrder = "asc";
					mTimeOrder = "";
					mTimeTv.setTextColor(Color.BLACK);
					mSalaryTv.setTextColor(Color.RED);
				}
				mWorkLists.clear();
				mAdapter.notifyDataSetChanged();
				getDoWorkList();
			}
		});
		// Loads page 1 with the default time order.
		getDoWorkList();
	}

	private void getDoWorkList() {
		JSONObject objParam = new JSONObject();
		objParam.put("timeorder", mTimeOrder);
		objParam.put("salaryorder", mSalaryOrder);
		objParam.put("pageindex", mPageIndex);
		if(! mLoadMore){
			showProgressDialog();
		}
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				if(! mLoadMore){
					dismissProgressDialog();
					// A fresh load replaces the rows; a load-more keeps them and appends below.
					mWorkLists.clear();
				}else{
					mLoadMore = false;
					mListView.setFooterInvisible();
				}
					
				if(! "".equals(result)){
					JSONArray arrays = JSON.parseArray(result);
					int size = arrays.size();
					// For example, 20 rows lets the next scroll ask for another page; 12 rows ends
					// paging.
					mCurrentSize = size;
					for(int i = 0; i < size; i++){
						mWorkLists.add(JSON.parseObject(arrays.getString(i), DoWorkListModelRes.class));
					}
					mAdapter.notifyDataSetChanged();
				}else{
					// An empty response stops further paging, and an emptied list is redrawn only
					// on a fresh load.
					mCurrentSize = 0;
					ToastUtils.showMessage(mContext, "无数据");
					if(! mLoadMore){
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFail(NetError err) {
				if(!mLoadMore){
					dismissProgressDialog();
				}else{
					mLoadMore = false;
					// Rolls back the page number so the next scroll asks for the same page again.
					mPageIndex--;
					mListView.setFooterInvisible();
				}
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getWorkgroup", objParam.toJSONString());
	}

	private void getAdverList() {
		JSONObject objParam = new JSONObject();
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				JSONArray arrays = JSON.parseArray(result);
				// A null parse result is treated as no images, so the banner is still built with
				// size 0.
				int size = arrays == null ? 0 : arrays.size();
				for(int i = 0; i < size; i++){
					mImgLists.add(JSON.parseObject(arrays.getString(i), ImgModel.class));
				}
				ImagePageAdapter pageAdapter = new ImagePageAdapter();
				pageAdapter.setSize(mContext, mImgLists.size());
				pageAdapter.addImagePageAdapterListener(new ImagePageAdapter.ImagePageAdapterListener() {

					@Override
					public void dispalyImage(ImageView banner, final int position) {
						// position is final so the click listener opens the work group of the
						// image it was bound to.
						ImageLoadDelegate.displayImage(mImgLists.get(position).PicPath, banner);
						banner.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("workInfo", mImgLists.get(position).WorkGroupcode);
								IntentUtil.redirect(mContext, DoWorkDetailActivity.class, bundle);
							}
						});
					}
				});
				mBannerView.setBannerAdapter(pageAdapter);
				// Auto-scroll starts only once the adapter with the loaded images is in place.
				mBannerView.startAutoScroll();
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getAdvertisement", objParam.toJSONString());
	}

	@Override
	public void onLoadMore() {
		// Requires exactly a full page: with mPageSize 20, a response of 20 rows fetches the next
		// page, 19 only hides the footer.
		if(mCurrentSize == mPageSize){
			mLoadMore = true;
			mPageIndex++;
			getDoWorkList();
		}else{
			mListView.setFooterInvisible();
		}
	}
}
