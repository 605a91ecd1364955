/*
 * Shows a paged list of recruitment posts fetched with the getMicroRecruitmentList call, and lets
 * each row be expanded, dialed, edited or deleted. onResume resets the list to page 1 and calls
 * initData, and the list view's load-more callback asks for later pages while the last response
 * filled a page. Row actions come back from the adapter through IRecruitListener. The adapter
 * shares mRecruitLists with this activity, so each change to that list is followed by
 * notifyDataSetChanged. Editing and deleting first ask for a management password in an
 * EditTextDialog and send it to the server with the row's RecruidId.
 */
package com.pribetec.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.adapter.SmallRecruitListAdapter;
import com.pribetec.model.NetError;
import com.pribetec.model.RecruitInfoModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.view.LoadMoreListView;
import com.pribetec.view.bridge.ILoadMoreListener;
import com.pribetec.view.bridge.IRecruitListener;
import com.pribetec.view.bridge.ISelectEditContentListener;
import com.pribetec.view.dialog.EditTextDialog;

import java.util.ArrayList;

public class SmallRecruitActivity extends BaseActivity implements
		ILoadMoreListener, IRecruitListener {
	private LoadMoreListView mListView;
	private SmallRecruitListAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter: rows are appended one page at a time and removed on a
	 * successful delete.
	 */
	private ArrayList<RecruitInfoModel> mRecruitLists;

	private int mPageIndex = 1;
	private int mPageSize = 10;

	/**
	 * Row count of the last response, compared with mPageSize in onLoadMore; a full page such as
	 * 10 of 10 means another page may exist.
	 */
	private int mCurrentPageSize = 10;

	/**
	 * True while a load-more request is pending: it makes the callbacks hide the list footer
	 * instead of the progress dialog, and on failure the page increment is rolled back.
	 */
	private boolean mIsLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_small_recruit);
		initViews();
		initEvents();

	}

	@Override
	protected void initViews() {
		setTitleValue("微招聘");
		setRightTvValue("发布微招聘");
		mRecruitLists = new ArrayList<RecruitInfoModel>();

		mListView = (LoadMoreListView) findViewById(R.id.small_recruit_list);

		mAdapter = new SmallRecruitListAdapter(mContext, mRecruitLists,
				R.layout.recruit_list_item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing and resetting here means each return to the screen reloads from page 1 rather
		// than appending to the old rows.
		mRecruitLists.clear();
		mPageIndex = 1;
		initData();
	}

	@Override
	protected void initEvents() {
		mListView.setmLoadMoreListener(this);
		mAdapter.setRecruitListener(this);
		mListView.setAdapter(mAdapter);

	}

	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("pageindex", mPageIndex);
		if (!mIsLoadMore) {
			showProgressDialog();
		}
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				if (mIsLoadMore) {
					mIsLoadMore = false;
					mListView.setFooterInvisible();
				} else {
					dismissProgressDialog();
				}
				// An empty body holds no rows: it ends the paging and shows a toast.
				if (!"".equals(result)) {

					JSONArray arrays = JSON.parseArray(result);
					int len = arrays.size();
					// Stored before the rows are added, so the next onLoadMore sees this page's
					// size; an empty body sets it to 0 below.
					mCurrentPageSize = len;
					for (int i = 0; i < len; i++) {
						mRecruitLists.add(JSON.parseObject(
								arrays.getString(i), RecruitInfoModel.class));
					}
					mAdapter.notifyDataSetChanged();
				} else {
					mCurrentPageSize = 0;
					ToastUtils.showMessage(mContext, "无数据");
				}
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);

				if (mIsLoadMore) {
					mIsLoadMore = false;
					// Undoes the increment made in onLoadMore so the same page is requested again
					// on the next scroll.
					mPageIndex--;
					mListView.setFooterInvisible();
				} else {
					dismissProgressDialog();
				}

			}
		}, "getMicroRecruitmentList", objParam.toJSONString());
		// Redraws at once with the list as it stands when the request is queued, for example just
		// after onResume cleared it.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRightLoginListener() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		IntentUtil.redirect(mContext, ReleaseSmallRecruitActivity.class,
				bundle);
	}

	@Override
	public void onLoadMore() {
		// Example: the last response held 10 rows, so mPageIndex goes from 1 to 2 and a request is
		// sent; had it held 7 rows, or had an empty body set 0, the footer is hidden and nothing
		// is requested.
		if (mCurrentPageSize >= mPageSize) {
			mPageIndex++;
			mIsLoadMore = true;
			initData();
		} else {
			mListView.setFooterInvisible();
		}
	}

	@Override
	public void onManage(final int position) {
		final EditTextDialog dialog = new EditTextDialog(mContext);
		dialog.setTitle("请输入管理密码");
		dialog.setmISelectEditContentListener(new ISelectEditContentListener() {

			@Override
			public void onEditContent(String value) {
				if ("".equals(value)) {
					ToastUtils.showMessage(mContext, "密码不可为空");
				} else {
					// The row id is read by position when the password is confirmed, from the list
					// as it is at that moment.
					verifyManPwd(value, mRecruitLists.get(position).RecruidId);
				}
			}

		});
		dialog.show();
	}

	/**
	 * On success this opens the release screen with type 2 plus the verified password and id; the
	 * title-bar button opens the same screen with type 1 only.
	 */
	protected void verifyManPwd(final String value, final int id) {
		JSONObject objParam = new JSONObject();
		objParam.put("id", id);
		objParam.put("password", value);

		showProgressDialog();

		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "验证成功");
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				bundle.putString("password", value);
				bundle.putInt("id", id);
				IntentUtil.redirect(mContext, ReleaseSmallRecruitActivity.class,
						bundle);
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "comparePassword", objParam.toJSONString());
	}

	@Override
	public void onDelete(final int position) {
		final EditTextDialog dialog = new EditTextDialog(mContext);
		dialog.setTitle("请输入管理密码");
		dialog.setmISelectEditContentListener(new ISelectEditContentListener() {

			@Override
			public void onEditContent(String value) {
				deleteItem(position, value);
			}
		});
		dialog.show();
	}

	private void deleteItem(final int position, String value) {
		// An empty entry is refused locally and no request is sent.
		if (value.equals("")) {
			ToastUtils.showMessage(mContext, "管理密码错误");
			return;
		}
		JSONObject objParam = new JSONObject();

		objParam.put("id", mRecruitLists.get(position).RecruidId);
		objParam.put("password", value);

		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				// Runs only after the server accepts the delete, and removes the object found at
				// the captured position when the response arrives.
				mRecruitLists.remove(mRecruitLists.get(position));
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);

			}
		}, "deleteMicroRecruitment", objParam.toJSONString());

	}

	@Override
	public void onShowAll(int position) {
		boolean isShow = mRecruitLists.get(position).isShow;
		mRecruitLists.get(position).isShow = (isShow == true ? false : true);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCall(int position) {
		IntentUtil
				.callPhone(mContext, mRecruitLists.get(position).CompPhone);
	}
}
