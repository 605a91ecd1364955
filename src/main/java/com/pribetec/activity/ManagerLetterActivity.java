/*
 * Lists messages sent to the signed-in user one page at a time, with a tip header above the list,
 * and opens AnswerMsgActivity for a tapped message. initViews builds the header, the list and an
 * adapter over mMsgLists. initEvents sets the click handler and requests the first page. Each
 * reply is appended to mMsgLists, and onLoadMore asks for another page only while the latest page
 * came back full.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.pribetec.model.response.ManageMsgInfoRes;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.view.LoadMoreListView;
import com.pribetec.view.bridge.ILoadMoreListener;

import java.util.ArrayList;

public class ManagerLetterActivity extends BaseActivity implements ILoadMoreListener {
	private ArrayList<ManageMsgInfoRes> mMsgLists;
	private LoadMoreListView mListView;
	private BaseListAdapter<ManageMsgInfoRes> mAdapter;
	private int mPageIndex = 1;
	/**
	 * mPageNum is the size of a full page; mCurrentNum holds how many items the latest reply
	 * contained, and onLoadMore compares the two.
	 */
	private int mPageNum = 20, mCurrentNum;
	/**
	 * True while a load-more request is in flight. It makes the callbacks hide the footer instead
	 * of the progress dialog, and either callback resets it.
	 */
	private boolean mIsLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_letter);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("人事经理来信");
		View headView = LayoutInflater.from(mContext).inflate(
				R.layout.head_tip, null);
		TextView headTv = (TextView) headView.findViewById(R.id.head_tip_tv);
		headTv.setText(getResources().getString(R.string.manager_msg_value));
		mMsgLists = new ArrayList<ManageMsgInfoRes>();
		mListView = (LoadMoreListView) findViewById(R.id.manager_letter_list);
		// The header is added without data, so the list's adapter returns null for its row.
		mListView.addHeaderView(headView);
		mListView.setmLoadMoreListener(this);
		mAdapter = new BaseListAdapter<ManageMsgInfoRes>(mContext, mMsgLists,
				R.layout.manage_msg_list_item) {
			@Override
			public void getView(BaseViewHolder holder, ManageMsgInfoRes t) {
				holder.setText(R.id.manage_msg_company_name_tv, t.CompanyName);
				holder.setText(R.id.manage_msg_content_tv, t.MsgContent);
				holder.setText(R.id.manage_msg_time_tv, t.MsgSendTime);
			}
		};
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's own adapter includes the header, so position 0 is the header row; its
				// null item is skipped, and only message rows open the reply screen.
				if (mListView.getAdapter().getItem(position) != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							"msg",
							(ManageMsgInfoRes) mListView.getAdapter().getItem(
									position));
					IntentUtil.redirect(mContext, AnswerMsgActivity.class,
							bundle);
				}
			}
		});
		initData();
	}

	/**
	 * Posts the stored user id and mPageIndex to getMessageList. The progress dialog is shown only
	 * for a non-load-more request, while load-more relies on the list footer. When a load-more
	 * request fails, the page index goes back one step, so the next attempt asks for the same
	 * page.
	 */
	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("uid", ConfigUserUtils.getUserId(mContext));
		objParam.put("pageindex", mPageIndex);
		if (!mIsLoadMore) {
			showProgressDialog();
		}
		VolleyDelegate delegate = new VolleyDelegate();
		delegate.addRequest(mContext, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				if (!mIsLoadMore) {
					dismissProgressDialog();
				} else {
					mIsLoadMore = false;
					mListView.setFooterInvisible();
				}
				JSONArray arrays = JSON.parseArray(result);
				int size = arrays.size();
				mCurrentNum = size;
				for (int i = 0; i < size; i++) {
					mMsgLists.add(JSON.parseObject(arrays.getString(i),
							ManageMsgInfoRes.class));
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {
				if (!mIsLoadMore) {
					dismissProgressDialog();
				} else {
					mIsLoadMore = false;
					mPageIndex--;
					mListView.setFooterInvisible();
				}
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getMessageList", objParam.toJSONString());
	}

	@Override
	public void onLoadMore() {
		// A full page suggests more remain. After a first page of 20 items, page 2 is requested;
		// if page 2 returns 7 items, the next call only hides the footer.
		if (mCurrentNum == mPageNum) {
			mIsLoadMore = true;
			mPageIndex++;
			initData();
		} else {
			mListView.setFooterInvisible();
		}
	}
}
