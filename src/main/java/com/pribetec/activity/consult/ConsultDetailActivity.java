/*
 * Shows one consultation post identified by the "cid" intent extra, lets the user share it, and
 * lists and posts its replies. onCreate builds the views, then initEvents fires two independent
 * requests. getConsultationInfo fills the header fields and keeps the parsed post in
 * mConsultListModel, which sharing needs. getReplyList appends parsed replies to mEstimateLists,
 * the list the adapter renders. Tapping a row's reply button records that reply in
 * mAnsweredUserModel so the next send targets it, and the send button hides the keyboard and calls
 * answerQuestion, which posts saveReply and on success clears and reloads the reply list.
 */
package com.pribetec.activity.consult;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.ConsultEstimateModel;
import com.pribetec.model.ConsultListModel;
import com.pribetec.model.NetError;
import com.pribetec.util.DeviceUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.util.encrypt.Base64Utils;
import com.pribetec.util.img.ImageLoadDelegate;
import com.pribetec.view.CircularImage;
import com.pribetec.view.HoverListView;

import java.net.SocketException;
import java.util.ArrayList;

public class ConsultDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTypeTv;
	private TextView mEstimateCountTv;
	private TextView mReadCountTv;
	private TextView mDateTv;
	private TextView mSendMsgTv;
	private TextView mContentTv;
	private TextView mTitleTv;
	private EditText mEstimateContentEt;

	private HoverListView mListView;

	private BaseListAdapter<ConsultEstimateModel> mAdapter;
	private ArrayList<ConsultEstimateModel> mEstimateLists;

	/**
	 * Parsed post from getConsultationInfo. It stays null until that request succeeds, so the
	 * share button does nothing before then.
	 */
	private ConsultListModel mConsultListModel;
	/**
	 * Reply picked through a row's reply button. answerQuestion sends its rid and resets it to
	 * null, so each pick applies to one submission only.
	 */
	private ConsultEstimateModel mAnsweredUserModel;

	/**
	 * Post id from the launching intent, sent as "cid" in every request this screen makes.
	 */
	private String mCid;
	private ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_detail);
		setRightImageResource(R.drawable.icon_share_img);
		setTitleValue("帖子详情");
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with a bundle holding "cid".
		mCid = getIntent().getExtras().getString("cid");

		// The list must exist before initViews, because the reply adapter is built over this same
		// instance and later responses change it in place.
		mEstimateLists = new ArrayList<ConsultEstimateModel>();
		initViews();
		initEvents();
	}

	@Override
	public void onRightImageListener() {
		if (mConsultListModel == null) {
			return;
		}
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// 分享标题
		oks.setTitle(mConsultListModel.title);
		// 是否显示编辑页面
		oks.setSilent(true);
		// Share text is taken from the displayed body and cut to its first 40 characters, e.g. a
		// 100-character body shares characters 0 to 39.
		String content = mContentTv.getText().toString();
		if (content.length() > 40) {
			content = content.substring(0, 40);
		}
		oks.setText(content);

		// Uses the post's own picture when picurl is non-empty, otherwise a fixed default image
		// address.
		if (mConsultListModel.picurl != null
				&& !"".equals(mConsultListModel.picurl)) {
			oks.setImageUrl(mConsultListModel.picurl);
		} else {
			oks.setImageUrl("http://share.example/UIImages/share.png");
		}

		// 启动分享页面
		oks.setVenueName(getResources().getString(R.string.app_name));
		oks.setSite(getString(R.string.app_name));
		oks.show(mContext);
	}

	@Override
	protected void initViews() {
		mTypeTv = (TextView) findViewById(R.id.consult_detail_config_name_tv);
		mEstimateCountTv = (TextView) findViewById(R.id.consult_detail_estimate_count_tv);
		mReadCountTv = (TextView) findViewById(R.id.consult_detail_browse_count_tv);
		mDateTv = (TextView) findViewById(R.id.consult_detail_show_time_tv);
		mSendMsgTv = (TextView) findViewById(R.id.consult_detail_send_tv);
		mContentTv = (TextView) findViewById(R.id.consult_detail_content_tv);
		mTitleTv = (TextView) findViewById(R.id.consult_detail_title_tv);
		mEstimateContentEt = (EditText) findViewById(R.id.consult_detail_answer_content_et);
		mListView = (HoverListView) findViewById(R.id.consult_detail_list);
		mImageView = (ImageView) findViewById(R.id.consult_detail_img);

		mAdapter = new BaseListAdapter<ConsultEstimateModel>(mContext,
				mEstimateLists, R.layout.item_detail_estimate) {

			@Override
			public void getView(final BaseViewHolder holder,
					ConsultEstimateModel t) {
				CircularImage imageView = (CircularImage) holder
						.getView(R.id.estimate_user_head_img);
				ImageLoadDelegate.displayImage(t.headurl, imageView);

				holder.setText(R.id.estimate_user_name_tv, t.replyuser);
				// A reply addressed to another user is shown as a prefix, that user's name, a
				// colon and the content; a reply to the post itself shows only its content.
				if (t.byreplyuser != null && !"".equals(t.byreplyuser)) {
					holder.setText(R.id.estimate_content_tv, "回复   "
							+ t.byreplyuser + ":" + t.replycontent);
				} else {
					holder.setText(R.id.estimate_content_tv, t.replycontent);
				}
				holder.setText(R.id.estimate_edit_time_tv, t.edittime);
				holder.setText(R.id.estimate_step_num_tv, t.sortindex);

				TextView replyTv = (TextView) holder
						.getView(R.id.estimate_reply_tv);
				replyTv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Focusing the input and opening the soft keyboard lets the user type the
						// answer to this row straight away.
						mEstimateContentEt.setFocusableInTouchMode(true);
						mEstimateContentEt.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) mEstimateContentEt
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(mEstimateContentEt, 0);
						// The holder's position picks the reply this button belongs to;
						// answerQuestion later reads its rid.
						mAnsweredUserModel = mEstimateLists.get(holder.getPosition());
					}
				});
			}
		};

		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvents() {
		mSendMsgTv.setOnClickListener(this);

		initConsultData();
		initEstimateData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consult_detail_send_tv:
			// peekDecorView returns null before the window's decor view exists, so the keyboard is
			// hidden only when there is a window token to use.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			answerQuestion();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the post and fills the header views. The body arrives as Base64-encoded HTML, is
	 * decoded and rendered as styled text; if decoding throws, the body simply stays empty.
	 */
	private void initConsultData() {
		JSONObject objParam = new JSONObject();
		objParam.put("cid", mCid);
		showProgressDialog();

		VolleyDelegate delegate = new VolleyDelegate();
		delegate.addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();

				mConsultListModel = JSON.parseObject(result,
						ConsultListModel.class);
				mTypeTv.setText(mConsultListModel.configname);
				mTitleTv.setText(mConsultListModel.title);
				if (mConsultListModel.newscontent != null
						&& !"".equals(mConsultListModel.newscontent)) {
					try {
						mContentTv.setText(Html.fromHtml(new String(Base64Utils
								.decode(mConsultListModel.newscontent))));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (mConsultListModel.picurl != null
						&& !"".equals(mConsultListModel.picurl)) {
					ImageLoadDelegate.displayImage(mConsultListModel.picurl,
							mImageView);
				}
				mReadCountTv.setText("阅读：" + mConsultListModel.clicknum);
				mEstimateCountTv.setText("评论：" + mConsultListModel.commentcount);
				mDateTv.setText(mConsultListModel.edittime);
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}

		}, "getConsultationInfo", objParam.toJSONString());
	}

	/**
	 * Appends each reply parsed from the JSON array to mEstimateLists without clearing it first,
	 * so a caller that reloads must clear the list itself. An empty result or a failed request
	 * leaves the list untouched.
	 */
	private void initEstimateData() {
		JSONObject objParam = new JSONObject();
		objParam.put("cid", mCid);
		VolleyDelegate delegate = new VolleyDelegate();
		delegate.addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				if (result != null && !"".equals(result)) {
					JSONArray arrays = JSON.parseArray(result);
					int len = arrays.size();
					for (int i = 0; i < len; i++) {
						mEstimateLists.add(JSON.parseObject(
								arrays.getString(i),
								ConsultEstimateModel.class));
					}
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(NetError err) {
			}

		}, "getReplyList", objParam.toJSONString());
	}

	private void answerQuestion() {
		// An empty input is rejected before any login check or request is made.
		if (mEstimateContentEt.getText().toString().equals("")) {
			ToastUtils.showMessage(mContext, "评论不可为空");
		} else {
			JSONObject objParam = new JSONObject();
			// Posting needs either a user id or a company code; when both are empty the user is
			// asked to log in instead.
			if (ConfigUserUtils.getUserId(mContext).equals("")
					&& ConfigUtils.getCompCode(mContext).equals("")) {
				ToastUtils.showMessage(mContext, "请先登录");
			} else {

				// The user id wins over the company code: with both set, uid is the user id, and
				// with only a company code, uid is that code.
				if (!ConfigUserUtils.getUserId(mContext).equals("")) {
					objParam.put("uid", ConfigUserUtils.getUserId(mContext));
				} else if (ConfigUserUtils.getUserId(mContext).equals("")
						&& !ConfigUtils.getCompCode(mContext).equals("")) {
					objParam.put("uid", ConfigUtils.getCompCode(mContext));
				}
				objParam.put("cid", mCid);
				// rid links the new reply to the one picked through a row's reply button; an empty
				// rid makes it a reply to the post itself.
				if (mAnsweredUserModel != null) {
					objParam.put("rid", mAnsweredUserModel.rid);
					mAnsweredUserModel = null;
				} else {
					objParam.put("rid", "");
				}
				objParam.put("replycontent", mEstimateContentEt.getText().toString());
				try {
					// If the device IP cannot be read, the request still goes out with an empty
					// addip.
					objParam.put("addip", DeviceUtil.getDeviceIP(mContext));
				} catch (SocketException e1) {
					e1.printStackTrace();
					objParam.put("addip","");
				}

				showProgressDialog();
				VolleyDelegate delegate = new VolleyDelegate();
				delegate.addRequest(mContext, new ResponseCallback() {

					@Override
					public void onSuccess(String result) {
						ToastUtils.showMessage(mContext, "提交成功");
						dismissProgressDialog();
						mEstimateContentEt.setText("");

						// Clearing before the reload keeps initEstimateData, which only appends,
						// from listing the old replies twice.
						mEstimateLists.clear();
						mAdapter.notifyDataSetChanged();

						initEstimateData();
					}

					@Override
					public void onFail(NetError err) {
						dismissProgressDialog();
						ToastUtils.showMessage(mContext, err.ErrorMsg);
					}

				}, "saveReply", objParam.toJSONString());
			}

		}
	}
}
