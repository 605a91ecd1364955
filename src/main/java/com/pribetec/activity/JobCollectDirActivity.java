/*
 * Lists the current user's collected positions under a header tip, with a checkbox on each row.
 * initData fetches getCollectPositionList for the stored user id and appends the rows, and
 * clicking a row opens JobDetailActivity for its position code. The checkboxes write into each
 * item's isCheck. The delete and apply buttons read those flags to build comma-separated lists of
 * collect ids or position codes. Deleting posts the ids to deleteCollectPosition, then clears and
 * reloads the list. Applying posts the codes with the user id to applyPosition and leaves the list
 * and its selection as they are.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.model.response.CollectPosInfoRes;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.view.LoadMoreListView;

import java.util.ArrayList;

/**
 * 职位收藏夹
 */

public class JobCollectDirActivity extends BaseActivity implements View.OnClickListener {
	private LoadMoreListView mCollectList; // 收藏列表
	private Button mDeleteBtn, mApplyBtn; // 删除、申请
	private BaseListAdapter<CollectPosInfoRes> mAdapter; // 列表适配器

	/**
	 * Backing list shared with the adapter; the isCheck flags of its items are the only selection
	 * state that the two buttons read.
	 */
	private ArrayList<CollectPosInfoRes> mCollectLists; // 收藏列表数组

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_collect_dir);

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("职位收藏夹");

		mCollectLists = new ArrayList<CollectPosInfoRes>();

		View headView = LayoutInflater.from(mContext).inflate(R.layout.head_tip, null);
		((TextView) headView.findViewById(R.id.head_tip_tv)).setText(getResources().getString(R.string.collect_info_value));

		mCollectList = (LoadMoreListView) findViewById(R.id.dir_list);
		mCollectList.addHeaderView(headView);
		mDeleteBtn = (Button) findViewById(R.id.dir_delete_collect_btn);
		mApplyBtn = (Button) findViewById(R.id.dir_apply_collect_btn);

		mAdapter = new BaseListAdapter<CollectPosInfoRes>(mContext, mCollectLists, R.layout.collect_list_item) {

			@Override
			public void getView(BaseViewHolder holder, CollectPosInfoRes t) {

				holder.setText(R.id.collect_job_name_tv, t.PositionName);
				holder.setText(R.id.collect_company_name_tv, t.CompanyName);

				// Salary is a one-based index into SALARY_ARRAY, with 0 meaning not set. For
				// example, a Salary of 3 shows SALARY_ARRAY[2], and a Salary of 0 clears the text.
				holder.setText(R.id.collect_wage_num_tv, t.Salary > 0 ? AppConfig.SALARY_ARRAY[t.Salary - 1] : "");
				holder.setText(R.id.collect_wrok_address_tv, t.WorkCity);

				CheckBox checkBox = (CheckBox) holder.getView(R.id.collect_select_box);
				// Each bind sets the box from the item's isCheck, so the shown state follows the
				// data rather than whatever the row view last displayed.
				checkBox.setChecked(t.isCheck);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Writes the choice back to the item at the holder's position, where
						// getPositionCodes and getCollectIds will find it.
						mCollectLists.get(holder.getPosition()).isCheck = isChecked;
						mAdapter.notifyDataSetChanged();
					}

				});
			}
		};

		mCollectList.setAdapter(mAdapter);
		mCollectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 点击头部提示时没有对应的收藏项
				CollectPosInfoRes item = (CollectPosInfoRes) (mCollectList.getAdapter().getItem(position));
				if (item == null) {
					return;
				}

				Bundle bundle = new Bundle();
				bundle.putString("positionCode", item.PositionCode);

				IntentUtil.redirect(mContext, JobDetailActivity.class, bundle);
			}

		});
	}

	@Override
	protected void initEvents() {
		mDeleteBtn.setOnClickListener(this);
		mApplyBtn.setOnClickListener(this);
		initData();
	}

	/**
	 * 加载数据
	 */
	private void initData() {

		JSONObject objParam = new JSONObject();
		objParam.put("uid", ConfigUserUtils.getUserId(mContext));

		// The dialog is dismissed on both outcomes; a failed load shows no message and leaves the
		// list as it was.
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {

				dismissProgressDialog();
				// Results are appended to the list, so callers that reload must clear it first, or
				// every entry appears twice. An empty body (no collected positions) parses to null.
				JSONArray arrays = JSON.parseArray(result);
				int size = arrays == null ? 0 : arrays.size();
				for (int i = 0; i < size; i++) {
					mCollectLists.add(JSON.parseObject(arrays.getString(i), CollectPosInfoRes.class));
				}

				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
			}
		}, "getCollectPositionList", objParam.toJSONString());

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.dir_delete_collect_btn:
			deleteCollect();
			break;
		case R.id.dir_apply_collect_btn:
			applyJob();
			break;
		default:
			break;
		}

	}

	/**
	 * 申请职位
	 */
	private void applyJob() {
		JSONObject objParam = new JSONObject();

		// Every code returned ends with a comma, so an empty string means nothing is checked.
		String result = getPositionCodes();

		if (result.equals("")) {
			ToastUtils.showMessage(mContext, "您还没有选中职位");
		} else {

			// Drops the trailing comma: checked codes A1 and B2 come back as A1,B2, and after the
			// trim become A1,B2 without the final comma.
			result = result.substring(0, result.length() - 1);

			objParam.put("positioncodes", result);
			objParam.put("uid", ConfigUserUtils.getUserId(mContext));

			showProgressDialog();
			// A successful apply does not clear the checkboxes, so pressing apply again sends the
			// same codes.
			new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

				@Override
				public void onSuccess(String result) {
					ToastUtils.showMessage(mContext, "申请成功");
					dismissProgressDialog();
				}

				@Override
				public void onFail(NetError err) {
					dismissProgressDialog();
					ToastUtils.showMessage(mContext, err.ErrorMsg);
				}
			}, "applyPosition", objParam.toJSONString());
		}
	}

	// 获取选中的需要申请的职位编码
	private String getPositionCodes() {
		// Scans the items in list order and keeps every checked one, so the codes follow display
		// order and a repeated code is sent twice.
		int len = mCollectLists.size();

		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < len; i++) {

			if (mCollectLists.get(i).isCheck) {

				buffer.append(mCollectLists.get(i).PositionCode + ",");
			}
		}

		return buffer.toString();
	}

	// 获取选中的需要删除的ids
	private String getCollectIds() {
		// The same scan as getPositionCodes, but it collects CollectId, which deleteCollect sends
		// as cpids.
		int len = mCollectLists.size();

		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < len; i++) {

			if (mCollectLists.get(i).isCheck) {

				buffer.append(mCollectLists.get(i).CollectId + ",");
			}
		}

		return buffer.toString();
	}

	/**
	 * 删除收藏的职位
	 */
	private void deleteCollect() {

		JSONObject objParam = new JSONObject();
		String result = getCollectIds();

		if (result.equals("")) {
			ToastUtils.showMessage(mContext, "您还没有选中职位");
		} else {

			// The same trailing-comma trim: ids 5 and 9 arrive as 5,9, and are sent as 5,9 without
			// the final comma.
			result = result.substring(0, result.length() - 1);

			objParam.put("cpids", result);

			showProgressDialog();
			new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

				@Override
				public void onSuccess(String result) {
					dismissProgressDialog();
					ToastUtils.showMessage(mContext, "删除成功");
					// Cleared first because initData only appends. The reload then replaces every
					// item with a freshly parsed one, so the deleted rows disappear along with the
					// old selection.
					mCollectLists.clear();
					initData();
				}

				@Override
				public void onFail(NetError err) {
					dismissProgressDialog();
					ToastUtils.showMessage(mContext, err.ErrorMsg);
				}

			}, "deleteCollectPosition", objParam.toJSONString());
		}
	}
}
