/*
 * Lists the in-school records of the resume whose code arrives in the intent extra "resumecode".
 * The header button opens the input screen with a template model that carries only that code,
 * while tapping a row opens the same screen with that row's model. The title bar's right action
 * toggles edit mode. In edit mode each row shows a checkbox, and checked rows are flagged isEdit
 * and collected in mSelectedLists. Delete sends the selected ids joined by commas. On success it
 * drops those rows locally. onResume empties both lists and reloads them from the server.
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
import com.pribetec.model.SchoolModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;

import java.util.ArrayList;

/**
 * 在校信息
 * 
 */
public class SchollListActiivity extends BaseActivity implements View.OnClickListener {

	private TextView mDeleteTv;
	private ListView mListView;
	private Button mCreateSchoolInfoBtn;
	private View mHeadView;
	private ArrayList<SchoolModel> mSchoolLists;
	private BaseListAdapter<SchoolModel> mAdapter;
	/**
	 * Holds only the resume code; it is used as the list request parameter and as the template for
	 * a new record.
	 */
	private SchoolModel mSchoolModel;
	/**
	 * Read by getView to decide whether checkboxes are shown; toggled only by
	 * onRightLoginListener.
	 */
	private boolean mIsEdit = false;
	/**
	 * Holds the same model objects that sit in mSchoolLists; entries are added and removed
	 * together with each model's isEdit flag.
	 */
	private ArrayList<SchoolModel> mSelectedLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_list);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("在校信息");
		setRightTvValue("编辑");
		mSelectedLists = new ArrayList<SchoolModel>();
		mSchoolModel = new SchoolModel();
		mSchoolModel.resumecode = getIntent().getStringExtra("resumecode");
		mSchoolLists = new ArrayList<SchoolModel>();
		mListView = (ListView) findViewById(R.id.school_list);
		mHeadView = LayoutInflater.from(mContext).inflate(R.layout.header_create, null);
		mCreateSchoolInfoBtn = (Button) mHeadView.findViewById(R.id.head_create_btn);
		mDeleteTv = (TextView) findViewById(R.id.school_delete_tv);
		// The header is added before setAdapter, which ListView required on older platform
		// versions.
		mListView.addHeaderView(mHeadView);
		mAdapter = new BaseListAdapter<SchoolModel>(mContext, mSchoolLists, R.layout.item_school_info) {
			@Override
			public void getView(final BaseViewHolder holder, final SchoolModel t) {
				// The category is 1-based; category 1 shows PROJECT_TYPE[0].
				holder.setText(R.id.item_school_skill_tv, AppConfig.PROJECT_TYPE[t.category - 1] + "");
				holder.setText(R.id.item_school_title_tv, t.title);
				final CheckBox checkBox = (CheckBox) holder.getView(R.id.school_select_box);
				// Detaching the old listener first stops setChecked on a reused row from firing
				// the previous row's handler.
				checkBox.setOnCheckedChangeListener(null);
				if (mIsEdit) {
					checkBox.setVisibility(View.VISIBLE);
					if (t.isEdit)
						checkBox.setChecked(true);
					else
						checkBox.setChecked(false);
				} else {
					checkBox.setVisibility(View.GONE);
				}
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The toggle follows the model's isEdit flag, not isChecked, so the
						// selection list and the flags stay in step.
						if (mSchoolLists.get(holder.getPosition()).isEdit) {
							mSelectedLists.remove(mSchoolLists.get(holder.getPosition()));
							mSchoolLists.get(holder.getPosition()).isEdit = false;
						} else {
							mSelectedLists.add(mSchoolLists.get(holder.getPosition()));
							mSchoolLists.get(holder.getPosition()).isEdit = true;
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
		if (mIsEdit) {
			mDeleteTv.setVisibility(View.GONE);
			setRightTvValue("编辑");
			mIsEdit = false;
		} else {
			mDeleteTv.setVisibility(View.VISIBLE);
			setRightTvValue("完成");
			mIsEdit = true;
			mSelectedLists.clear();
			for (int i = 0; i < mSchoolLists.size(); i++) {
				mSchoolLists.get(i).isEdit = false;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initEvents() {
		mCreateSchoolInfoBtn.setText("+ 添加在校信息");
		mCreateSchoolInfoBtn.setOnClickListener(this);
		mDeleteTv.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// getAdapter returns the header-wrapping adapter, whose positions count the
				// header, so the lookup stays aligned with the rows.
				bundle.putSerializable("school", (SchoolModel) mListView.getAdapter().getItem(position));
				IntentUtil.redirect(mContext, InputSchoolInfoActiivity.class, bundle);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData appends instead of replacing, so without this clear each return from the input
		// screen would duplicate every row.
		mSchoolLists.clear();
		mSelectedLists.clear();
		mAdapter.notifyDataSetChanged();
		initData();
	}

	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("resumecode", mSchoolModel.resumecode);
		// No progress dialog is shown here, and a failure is ignored, leaving the list empty.
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				JSONArray arrays = JSON.parseArray(result);
				int size = arrays.size();
				for (int i = 0; i < size; i++) {
					mSchoolLists.add(JSON.parseObject(arrays.getString(i), SchoolModel.class));
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {
			}
		}, "getInSchoolInformationList", objParam.toJSONString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.school_delete_tv:
			// Delete is sent only when at least one row is checked; otherwise a toast asks for a
			// selection.
			if (mSelectedLists.size() > 0)
				deleteItem();
			else
				ToastUtils.showMessage(mContext, "至少选中一项");
			break;
		case R.id.head_create_btn:
			Bundle bundle = new Bundle();
			bundle.putSerializable("school", mSchoolModel);
			IntentUtil.redirect(mContext, InputSchoolInfoActiivity.class, bundle);
			break;
		default:
			break;
		}
	}

	private void deleteItem() {
		JSONObject objParam = new JSONObject();
		int size = mSelectedLists.size();
		// comma-separated ids of the selected items
		StringBuffer buffer = new StringBuffer();
		// The separator is omitted after the last id; selected ids 3 and 7 give "3,7".
		for (int i = 0; i < size; i++) {
			if (i == size - 1)
				buffer.append(mSelectedLists.get(i).isiid);
			else
				buffer.append(mSelectedLists.get(i).isiid + ",");
		}
		objParam.put("isiid", buffer.toString());
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "删除成功");
				// Rows are removed locally only after the server confirms, so no reload is needed;
				// on failure both lists are unchanged.
				mSchoolLists.removeAll(mSelectedLists);
				mSelectedLists.clear();
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "deleteInSchoolInformation", objParam.toJSONString());
	}

}
