/*
 * Shows the work-experience entries of one resume, identified by the "resumecode" extra, and lets
 * the user add, open or batch-delete them. The list is reloaded from "getWorkExperienceList" each
 * time the screen resumes, so changes made on the input screen show up. The title's right button
 * toggles edit mode, which shows a checkbox on each row. Selection is kept in two places: each
 * model's isEdit flag and mSelectedLists. Delete sends the selected weid values joined with commas
 * to "deleteWorkExperience" and removes those rows locally once it succeeds.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.model.WorkExperenceModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;

import java.util.ArrayList;

/**
 * 
 * @Description:工作经验列表 
 */
public class WorkExperenceListActiivity extends BaseActivity implements View.OnClickListener{
	private ListView  					mListView;
	private View 						mHeadView;
	private Button 						mCreateWorkExpBtn;

	private ArrayList<WorkExperenceModel>  mWorkLists;
	private BaseListAdapter<WorkExperenceModel> mAdapter;

	/**
	 * Holds the same objects as mWorkLists, so removeAll after deletion takes out exactly these
	 * rows.
	 */
	private ArrayList<WorkExperenceModel>  	mSelectedLists;
	private TextView   					mDeleteTv;
	private boolean 					mIsEdit = false; //是否是编辑状态，默认不编辑
	/**
	 * Template carrying only the resume code; it is passed to the input screen when creating a new
	 * entry.
	 */
	private WorkExperenceModel			mWorkModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_experence_list);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("工作经验");
		setRightTvValue("编辑");
		mSelectedLists = new ArrayList<WorkExperenceModel>();
		
		
		mWorkModel = new WorkExperenceModel();
		mWorkModel.resumecode = getIntent().getStringExtra("resumecode");
		mWorkLists = new ArrayList<WorkExperenceModel>();
		mListView = (ListView) findViewById(R.id.work_exp_list);
		
		mHeadView = LayoutInflater.from(mContext).inflate(R.layout.header_create, null);
		mListView.addHeaderView(mHeadView);
		mCreateWorkExpBtn = (Button) mHeadView.findViewById(R.id.head_create_btn);
	

		mDeleteTv = (TextView) findViewById(R.id.work_experence_delete_tv);
	
		mAdapter = new BaseListAdapter<WorkExperenceModel>(mContext, mWorkLists, R.layout.item_work_experence) {

			@Override
			public void getView(final BaseViewHolder holder, WorkExperenceModel t) {
				holder.setText(R.id.item_wrok_position_name, t.positionname);
				holder.setText(R.id.item_work_comp_name, t.companyname);
				holder.setText(R.id.item_work_work_period_tv, t.startyear + "-" + t.startmonth + "~" + t.endyear + "-" + t.endmonth);
				CheckBox checkBox = (CheckBox) holder.getView(R.id.work_experence_select_box);
				// The listener is removed before setChecked so that a recycled row's old listener
				// doesn't fire and toggle the wrong entry.
				checkBox.setOnCheckedChangeListener(null);
				if(mIsEdit) {
					checkBox.setVisibility(View.VISIBLE);
					if(t.isEdit) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
				} else {
					checkBox.setVisibility(View.GONE);
				}
				
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Toggles from the model's isEdit flag rather than isChecked, keeping the
						// flag and mSelectedLists in step.
						if(mWorkLists.get(holder.getPosition()).isEdit) {
							mSelectedLists.remove(mWorkLists.get(holder.getPosition()));
							mWorkLists.get(holder.getPosition()).isEdit = false;
						} else {
							mSelectedLists.add(mWorkLists.get(holder.getPosition()));
							mWorkLists.get(holder.getPosition()).isEdit = true;
						}
				
						mAdapter.notifyDataSetChanged();
					}
					
				});
			}
			
			
		};
		mListView.setAdapter(mAdapter);
		
	}

	@Override
	public void onRightLoginListener() {
		if(mIsEdit) {
			mDeleteTv.setVisibility(View.GONE);
			setRightTvValue("编辑");
			mIsEdit = false;
		} else {
			mDeleteTv.setVisibility(View.VISIBLE);
			setRightTvValue("完成");
			mIsEdit = true;
			
			// Entering edit mode always starts with nothing selected; leaving it keeps the flags,
			// which are cleared on the next entry.
			mSelectedLists.clear();
			for(int i = 0; i < mWorkLists.size(); i++) {
				mWorkLists.get(i).isEdit = false;
			}
		}
		mAdapter.notifyDataSetChanged();
		
	}

	@Override
	protected void initEvents() {
		mCreateWorkExpBtn.setText("+ 添加工作经验");
		mCreateWorkExpBtn.setOnClickListener(this);
		mDeleteTv.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Position counts the header row, so the item is read through the list's own
				// adapter rather than indexing mWorkLists.
				bundle.putSerializable("workInfo", (WorkExperenceModel)mListView.getAdapter().getItem(position));
				IntentUtil.redirect(mContext, InputWorkExperenceActiivity.class, bundle);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears both lists before reloading, so no stale selection refers to objects that are no
		// longer shown.
		mWorkLists.clear();
		mSelectedLists.clear();
		mAdapter.notifyDataSetChanged();
		initData();
	}
	
	private void initData() {
		
		JSONObject objParam = new JSONObject();
		objParam.put("resumecode", mWorkModel.resumecode);

		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				// An empty response leaves the list empty; each array element is parsed on its own
				// into a model.
				if(!"".equals(result)) {
					JSONArray arrays = JSON.parseArray(result);
					int size = arrays.size();
					for(int i = 0; i < size; i++) {
						mWorkLists.add(JSON.parseObject(arrays.getString(i),  WorkExperenceModel.class));
					}
					mAdapter.notifyDataSetChanged();
				}
			
			}

			// On failure the list stays as cleared in onResume.
			@Override
			public void onFail(NetError err) {
			}

		
		}, "getWorkExperienceList", objParam.toJSONString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.work_experence_delete_tv:
			if(mSelectedLists.size() > 0) {
				deleteItem();
			} else {
				ToastUtils.showMessage(mContext, "至少选中一项");
			}
			break;
		case R.id.head_create_btn:
			Bundle bundle = new Bundle();
			bundle.putSerializable("workInfo", mWorkModel);
			IntentUtil.redirect(mContext, InputWorkExperenceActiivity.class, bundle);
			break;
		}
	}

	private void deleteItem() {
		JSONObject objParam = new JSONObject();
		int size = mSelectedLists.size();
		StringBuffer buffer = new StringBuffer();
		// Joins the ids with commas and no trailing comma. For example, ids 5, 9 and 12 give
		// "5,9,12".
		for(int i = 0; i < size; i++) {
			if(i == size - 1) {
				buffer.append(mSelectedLists.get(i).weid);
			} else {
				buffer.append(mSelectedLists.get(i).weid + ",");
			}
		}

		objParam.put("weid", buffer.toString());
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "删除成功");
				// The list changes only after the server confirms; on failure, selection and rows
				// stay as they were.
				mWorkLists.removeAll(mSelectedLists);
				mSelectedLists.clear();
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
			
			
		}, "deleteWorkExperience", objParam.toJSONString());
	}
	
}
