/*
 * Shows a resume's education entries, loaded by the "getEducationExperienceList" request using the
 * resume code from the launching intent, and lets the user add, open or batch-delete entries.
 * mEducationLists backs the adapter and is refetched on every onResume. The title bar's right
 * button toggles mIsEdit, which shows a checkbox on each row; each checkbox listener mirrors the
 * row model's isEdit flag into mSelectedLists. The delete label sends the selected eeid values as
 * one comma-joined string and, on success, drops those models from the shown list. Tapping a row
 * or the header button opens InputEducationActiivity with a model in the bundle.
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
import com.pribetec.model.EducationModel;
import com.pribetec.model.NetError;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;

import java.util.ArrayList;

public class EducationListActiivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mListView;
	private TextView mDeleteTv;
	private boolean mIsEdit = false;
	
	/**
	 * Shared with the adapter by reference, so adding to or clearing this list followed by
	 * notifyDataSetChanged is how the screen is redrawn.
	 */
	private ArrayList<EducationModel> mEducationLists;
	/**
	 * Entries ticked while editing, kept in step with each model's isEdit flag by the checkbox
	 * listener and cleared whenever edit mode is entered or data is reloaded.
	 */
	private ArrayList<EducationModel> mSelectedLists;
	
	private BaseListAdapter<EducationModel> mAdapter;
	private View mHeadView;
	private Button mCreateEducationBtn;
	//简历编码
	private EducationModel mEducationMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_education_list);
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		setTitleValue("教育经历");
		setRightTvValue("编辑");
		// Template model holding only the resume code; it supplies the request parameter and is
		// also handed to the create screen as its starting model.
		mEducationMode = new EducationModel();
		mSelectedLists = new ArrayList<EducationModel>();
		mEducationMode.resumecode = getIntent().getStringExtra("resumecode");
		
		mEducationLists = new ArrayList<EducationModel>();
		mListView = (ListView) findViewById(R.id.education_list);
		mHeadView = LayoutInflater.from(mContext).inflate(R.layout.header_create, null);
		mCreateEducationBtn = (Button) mHeadView.findViewById(R.id.head_create_btn);
		mDeleteTv = (TextView) findViewById(R.id.education_delete_tv);
		// The header is added before setAdapter, which older ListView versions require; the
		// header's button is what the create click handler listens on.
		mListView.addHeaderView(mHeadView);
		mAdapter = new BaseListAdapter<EducationModel>(mContext, mEducationLists, R.layout.item_education_list) {
			
			@Override
			public void getView(final BaseViewHolder holder, EducationModel t) {
				holder.setText(R.id.item_education_position_name, t.profession);
				holder.setText(R.id.item_education_university_name, t.schoolname);
				holder.setText(R.id.item_education_period_tv, t.startyear + "-" + t.startmonth
						+ "~" + t.endyear + "-" + t.endmonth);
				CheckBox checkBox = (CheckBox) holder.getView(R.id.education_select_box);
				// The listener is removed before setChecked so that restoring a recycled row's
				// state does not fire the listener left by the previous binding and flip a model's
				// selection.
				checkBox.setOnCheckedChangeListener(null);
				if (mIsEdit) {
					checkBox.setVisibility(View.VISIBLE);					
					if (t.isEdit) {
						checkBox.setChecked(true);
					}else {
						checkBox.setChecked(false);
					}
				}else {
					checkBox.setVisibility(View.GONE);
				}
				
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Toggles from the model's own flag rather than isChecked, then redraws so
						// the checkbox is reset from that flag; a model moves into or out of
						// mSelectedLists together with its flag.
						if (mEducationLists.get(holder.getPosition()).isEdit) {
							mSelectedLists.remove(mEducationLists.get(holder.getPosition()));
							mEducationLists.get(holder.getPosition()).isEdit = false;
						}else {
							mSelectedLists.add(mEducationLists.get(holder.getPosition()));
							mEducationLists.get(holder.getPosition()).isEdit = true;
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
		// Leaving edit mode only hides the delete label and checkboxes; entering it resets every
		// flag and the selection so each edit session starts with nothing ticked.
		if (mIsEdit) {
			mDeleteTv.setVisibility(View.GONE);
			setRightTvValue("编辑");
			mIsEdit = false;
		}else {
			mDeleteTv.setVisibility(View.VISIBLE);
			setRightTvValue("完成");
			mIsEdit = true;
			mSelectedLists.clear();
			for(int i=0;i<mEducationLists.size();i++) {
				mEducationLists.get(i).isEdit = false;
			}
		}
		mAdapter.notifyDataSetChanged();
	}
		
	@Override
	protected void initEvents() {
		mCreateEducationBtn.setText("+ 添加教育经历");
		mCreateEducationBtn.setOnClickListener(this);
		mDeleteTv.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("educationinfo", 
						(EducationModel)mListView.getAdapter().getItem(position));
				IntentUtil.redirect(mContext, InputEducationActiivity.class, bundle);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both lists are emptied before the refetch so returning from the input screen does not
		// duplicate rows, and old selections do not point at replaced models.
		mEducationLists.clear();
		mSelectedLists.clear();
		mAdapter.notifyDataSetChanged();
		initData();
	}
	
	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("resumecode", mEducationMode.resumecode);
		
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				// The result is parsed as a JSON array and each element is reparsed into an
				// EducationModel and appended in server order.
				JSONArray arrays = JSON.parseArray(result);
				int size = arrays.size();
				for(int i=0;i<size;i++) {
					mEducationLists.add(JSON.parseObject(arrays.getString(i), EducationModel.class));
				}
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFail(NetError err) {
			}
		}, "getEducationExperienceList", objParam.toJSONString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.education_delete_tv:
			// Deleting requires at least one ticked entry; otherwise only a toast is shown.
			if (mSelectedLists.size() > 0) {
				deleteItem();
			}else {
				ToastUtils.showMessage(mContext, "至少选中一项");
			}
			break;
		case R.id.head_create_btn:
			Bundle bundle = new Bundle();
			bundle.putSerializable("educationinfo", mEducationMode);
			IntentUtil.redirect(mContext, InputEducationActiivity.class, bundle);
			break;

		default:
			break;
		}
	}
	
	private void deleteItem() {
		JSONObject objParam = new JSONObject();
		int size = mSelectedLists.size();
		StringBuffer buffer = new StringBuffer();
		// Joins ids with commas and no trailing comma; for eeids 5, 8 and 9 the loop builds
		// "5,8,9".
		for(int i=0;i<size;i++) {
			if (i == (size-1)) {
				buffer.append(mSelectedLists.get(i).eeid);
			}else {
				buffer.append(mSelectedLists.get(i).eeid+",");
			}
		}
		objParam.put("eeid", buffer.toString());
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "删除成功");
				// The list is changed only after the server confirms, so a failed delete keeps
				// both the rows and the selection.
				mEducationLists.removeAll(mSelectedLists);
				mSelectedLists.clear();
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "deleteEducationExperience", objParam.toJSONString());
	}

}
