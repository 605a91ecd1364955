/*
 * Shows jobs near a map point passed in the "point" extra as a MapResultModel, and lets the user
 * apply for or collect the jobs they check. onCreate runs initViews first, which reads that model
 * and builds the list and adapter. It then runs initEvents, which needs the model to label the
 * location, wires the clicks and starts the nearSearch request. mDataLists is shared by the
 * adapter, the item click and the buttons, and its isCheck flags decide which position codes the
 * apply and collect requests send.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.adapter.JobMapListAdapter;
import com.pribetec.model.NetError;
import com.pribetec.model.response.JobMapInfoModel;
import com.pribetec.model.response.MapResultModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class JobMapListActivity extends BaseActivity implements
		View.OnClickListener {

	private LoadMoreListView mListView;
	private Button mSelectAllBtn, mApplyBtn, mCollectBtn;
	private JobMapListAdapter mResultAdapter;
	/**
	 * Backs the adapter directly, so rows appended here appear after notifyDataSetChanged; in this
	 * class entries are only appended, never removed.
	 */
	private List<JobMapInfoModel> mDataLists;
	private MapResultModel mMapResultModel;
	private TextView mLocativeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_map_list);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("职位搜索列表");
		// Must be read before initEvents, which dereferences it for the address label and for the
		// map_x and map_y request parameters.
		mMapResultModel = (MapResultModel) getIntent().getSerializableExtra(
				"point");
		mSelectAllBtn = (Button) findViewById(R.id.job_map_result_select_all_btn);
		mApplyBtn = (Button) findViewById(R.id.job_map_result_apply_btn);
		mCollectBtn = (Button) findViewById(R.id.job_map_result_collect_btn);
		mListView = (LoadMoreListView) findViewById(R.id.job_map_result_list);
		mLocativeTv = (TextView) findViewById(R.id.job_map_location_tv);
		mDataLists = new ArrayList<JobMapInfoModel>();
		mResultAdapter = new JobMapListAdapter(mContext, mDataLists,
				R.layout.search_list_item);
	}

	@Override
	protected void initEvents() {

		mLocativeTv.setText(mMapResultModel.address + "附近");
		mListView.setAdapter(mResultAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Positions map straight onto mDataLists because this list has no header view; the
				// detail screen receives the tapped job's positioncode.
				bundle.putSerializable("positionCode",
						mDataLists.get(position).positioncode);
				IntentUtil.redirect(mContext, JobDetailActivity.class, bundle);
			}
		});
		mSelectAllBtn.setOnClickListener(this);
		mApplyBtn.setOnClickListener(this);
		mCollectBtn.setOnClickListener(this);

		initData();

	}

	private void initData() {
		// The dialog is dismissed in both the success and the failure callback.
		showProgressDialog();
		JSONObject objParam = new JSONObject();
		objParam.put("map_x", mMapResultModel.map_x);
		objParam.put("map_y", mMapResultModel.map_y);
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				// An empty body means no jobs and shows a no-data message; otherwise the body is
				// parsed as a JSON array, and each element becomes a JobMapInfoModel appended in
				// server order.
				if (!"".equals(result)) {
					JSONArray arrays = JSON.parseArray(result);
					int len = arrays.size();
					for (int i = 0; i < len; i++) {
						mDataLists.add(JSON.parseObject(arrays.getString(i),
								JobMapInfoModel.class));
					}
					mResultAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.showMessage(mContext, "无数据");
				}
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				dismissProgressDialog();
			}
		}, "nearSearch", objParam.toJSONString());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.job_map_result_select_all_btn:
			// Only sets flags to true; no path in this class clears them again.
			int len = mDataLists.size();
			for (int i = 0; i < len; i++) {
				mDataLists.get(i).isCheck = true;
			}
			mResultAdapter.notifyDataSetChanged();
			break;
		case R.id.job_map_result_apply_btn:
			// An empty stored user id means no one is logged in; LoginActivity stores the id on
			// success.
			if ("".equals(ConfigUserUtils.getUserId(mContext))) {
				ToastUtils.showMessage(mContext, "您还没有登录");
			} else {
				List<JobMapInfoModel> applyList = new ArrayList<JobMapInfoModel>();
				StringBuffer buffer = new StringBuffer();
				int dataLen = mDataLists.size();
				for (int i = 0; i < dataLen; i++) {
					if (mDataLists.get(i).isCheck) {
						applyList.add(mDataLists.get(i));
						// Each selected code is followed by a comma, e.g. codes A1 and B2 give
						// "A1,B2,", and the trailing comma is cut below to give "A1,B2".
						buffer.append(mDataLists.get(i).positioncode + ",");
					}
				}

				String applyResult = buffer.toString();
				// Nothing checked leaves the buffer empty; break then leaves the switch without
				// sending a request.
				if (applyResult.length() == 0) {
					ToastUtils.showMessage(mContext, "至少选中一项");
					break;
				}
				applyResult = applyResult
						.substring(0, applyResult.length() - 1);
				applyInfo(applyResult);
			}
			break;
		// Uses the same login check, selection and comma join as apply, but the codes go to
		// collectPosition.
		case R.id.job_map_result_collect_btn:
			if ("".equals(ConfigUserUtils.getUserId(mContext))) {
				ToastUtils.showMessage(mContext, "您还没有登录");
			} else {
				List<JobMapInfoModel> collectList = new ArrayList<JobMapInfoModel>();
				int dataLen1 = mDataLists.size();
				StringBuffer collectBuffer = new StringBuffer();
				for (int i = 0; i < dataLen1; i++) {
					if (mDataLists.get(i).isCheck) {
						collectList.add(mDataLists.get(i));
						collectBuffer.append(mDataLists.get(i).positioncode
								+ ",");
					}
				}

				String collectResult = collectBuffer.toString();
				if (collectResult.length() == 0) {
					ToastUtils.showMessage(mContext, "至少选中一项");
					break;
				}
				collectResult = collectResult.substring(0,
						collectResult.length() - 1);
				collectInfo(collectResult);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 收藏
	 * 
	 * @param collectResult
	 */
	private void collectInfo(String collectResult) {
		// Sends the comma-joined codes with the stored user id; the response body is not read, and
		// any success shows the collected message.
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
	 * 申请
	 * 
	 * @param applyResult
	 */
	private void applyInfo(String applyResult) {
		// Sends the comma-joined codes with the stored user id to applyPosition; the response body
		// is ignored, and a failure shows the server's error text.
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
