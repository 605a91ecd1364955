/*
 * Shows the signed-in user's resume summary and runs actions on it. Each time the screen comes to
 * the front, initData asks the server for the resume under "getResumeBaseInfo", fills the views
 * and caches the reply in mResumeInfo. The edit, preview, open-degree and refresh actions all read
 * that cached model. When the server reports that no resume exists, the summary is hidden and the
 * create button is shown instead. Every request shows the progress dialog and dismisses it in both
 * its success and its failure callbacks.
 */
package com.pribetec.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.model.ResumeInfoModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.view.CustomRatingBar;
import com.pribetec.view.bridge.ISelectItemListener;
import com.pribetec.view.dialog.ListArrayDialog;

/**
 * 简历中心
 * 
 */
public class ResumeCenterActivity extends BaseActivity implements View.OnClickListener {

	private Button mCreateResumeBtn;
	private TextView mResumeNameTv;
	private TextView mEditResumeTv;
	private TextView mUpdateTimeTv;
	private TextView mResumeStatusTv;
	private TextView mRefreshResumeTv;
	private TextView mSetStatusTv;
	private TextView mReviewResumeTv;
	private TextView mResetResumeTv;
	private CustomRatingBar mRatingBar;
	private LinearLayout mResumeLayout;
	/**
	 * Set only by a successful initData; every action except create reads it, and updateOpenDegree
	 * also writes its OpenDegree.
	 */
	private ResumeInfoModel mResumeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_center);
		initViews();
		initEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate means changes made on the edit or create screens
		// appear when the user returns.
		initData();
	}

	@Override
	protected void initViews() {
		setTitleValue("简历中心");
		mResumeNameTv = (TextView) findViewById(R.id.resume_center_name_tv);
		mEditResumeTv = (TextView) findViewById(R.id.resume_center_edit_resume_tv);
		mUpdateTimeTv = (TextView) findViewById(R.id.resume_center_update_time_tv);
		mResumeStatusTv = (TextView) findViewById(R.id.resume_center_status_tv);
		mRefreshResumeTv = (TextView) findViewById(R.id.resume_center_refresh_tv);
		mSetStatusTv = (TextView) findViewById(R.id.resume_center_set_status_tv);
		mReviewResumeTv = (TextView) findViewById(R.id.resume_center_preview_tv);
		mResetResumeTv = (TextView) findViewById(R.id.resume_center_reset_tv);
		mCreateResumeBtn = (Button) findViewById(R.id.resume_center_create_resume_btn);
		mRatingBar = (CustomRatingBar) findViewById(R.id.resume_center_rating_bar_num);
		// The bar is display-only; its stars come from ResumeIntegrity.
		mRatingBar.setRatingEnable(false);
		mResumeLayout = (LinearLayout) findViewById(R.id.resume_center_layout);
	}

	@Override
	protected void initEvents() {
		mRefreshResumeTv.setOnClickListener(this);
		mSetStatusTv.setOnClickListener(this);
		mReviewResumeTv.setOnClickListener(this);
		mResetResumeTv.setOnClickListener(this);
		mEditResumeTv.setOnClickListener(this);
		mCreateResumeBtn.setOnClickListener(this);
	}

	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("uid", ConfigUserUtils.getUserId(mContext));
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				mResumeLayout.setVisibility(View.VISIBLE);
				// The whole reply is parsed into the model, and the fields below are shown from
				// it.
				mResumeInfo = JSON.parseObject(result, ResumeInfoModel.class);
				mResumeNameTv.setText(mResumeInfo.ResumeName);
				mUpdateTimeTv.setText("更新：" + mResumeInfo.EditTime);
				mResumeStatusTv.setText("简历公开程度：" + mResumeInfo.OpenDegree);
				mRatingBar.setRatingStarNum(mResumeInfo.ResumeIntegrity);
				// A loaded resume replaces the create button; the failure branch below does the
				// reverse.
				mCreateResumeBtn.setVisibility(View.GONE);
			}

			@Override
			public void onFail(NetError err) {
				// error code 6: no resume exists yet
				if (err.ErrorCode == 6) {
					mResumeLayout.setVisibility(View.GONE);
					mCreateResumeBtn.setVisibility(View.VISIBLE);
					ToastUtils.showMessage(mContext, "请创建新简历");
				}
				// For any other error code the views stay as they were, and only the dialog is
				// closed.
				dismissProgressDialog();
			}
		}, "getResumeBaseInfo", objParam.toJSONString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resume_center_create_resume_btn:
			IntentUtil.redirect(mContext, InputPersonalInfoActiivity.class);
			break;
		case R.id.resume_center_edit_resume_tv:
			Bundle bundle = new Bundle();
			// The edit screen receives the entire cached model under the key "resumeinfo".
			bundle.putSerializable("resumeinfo", mResumeInfo);
			IntentUtil.redirect(mContext, MyResumeActivity.class, bundle);
			break;
		case R.id.resume_center_refresh_tv:
			refreshResume();
			break;
		case R.id.resume_center_set_status_tv:
			final ListArrayDialog listDialog = new ListArrayDialog(mContext);
			listDialog.setData(AppConfig.OPEN_DEGREE);
			listDialog.setmSelectItemListener(new ISelectItemListener() {

				@Override
				public void onSelectData(String value, int postion) {
					// The list position is passed as the code sent to the server, and the display
					// string is passed for the label.
					updateOpenDegree(postion, value);
				}
			});
			listDialog.show();
			break;
		case R.id.resume_center_preview_tv:
			Bundle prebundle = new Bundle();
			// The preview screen needs only the resume code.
			prebundle.putString("resumecode", mResumeInfo.ResumeCode);
			IntentUtil.redirect(mContext, PreviewResumeActiivity.class, prebundle);
			break;
		case R.id.resume_center_reset_tv:
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("确认重置简历吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The reset request is sent only after the user confirms; cancel just closes
					// the dialog.
					resetResume();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * 重置简历
	 */
	private void resetResume() {
		JSONObject objParam = new JSONObject();
		objParam.put("uid", ConfigUserUtils.getUserId(mContext));
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "重置成功");
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "resetResume", objParam.toJSONString());
	}

	/**
	 * 修改简历公开程度
	 */
	private void updateOpenDegree(int pos, final String value) {
		JSONObject objParam = new JSONObject();
		objParam.put("uid", ConfigUserUtils.getUserId(mContext));
		// For example, picking the second entry of OPEN_DEGREE sends opendegree 1 together with
		// this resume code.
		objParam.put("resumecode", mResumeInfo.ResumeCode);
		objParam.put("opendegree", pos);
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				// The cache is updated only after the server accepts the change, so a failed call
				// leaves the old value in place.
				mResumeInfo.OpenDegree = value;
				mResumeStatusTv.setText("简历公开程度：" + value);
				dismissProgressDialog();
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				// Restores the label from the unchanged cached value.
				mResumeStatusTv.setText("简历公开程度：" + mResumeInfo.OpenDegree);
			}
		}, "updateResumeOpenDegree", objParam.toJSONString());
	}

	/**
	 * 刷新简历
	 */
	private void refreshResume() {
		JSONObject objParam = new JSONObject();
		objParam.put("uid", ConfigUserUtils.getUserId(mContext));
		// The cached resume name is sent as "resumetitle" along with the user id; the reply itself
		// is ignored, and only a toast is shown.
		objParam.put("resumetitle", mResumeInfo.ResumeName);
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				ToastUtils.showMessage(mContext, "刷新成功");
				dismissProgressDialog();
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getResumeBaseInfo", objParam.toJSONString());
	}
}
