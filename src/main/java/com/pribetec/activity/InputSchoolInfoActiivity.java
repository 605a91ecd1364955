/*
 * Edits one in-school entry (project type, title and description) and posts it to
 * "saveInSchoolInformation". The caller must pass a SchoolModel as the "school" extra; a nonzero
 * isiid causes the entry to be fetched with "getInSchoolInformation" and shown, and 0 means a new
 * entry. The project type is picked from AppConfig.PROJECT_TYPE and stored one-based as category.
 * Saving closes the screen on success.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.NetError;
import com.pribetec.model.SchoolModel;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.view.bridge.ISelectItemListener;
import com.pribetec.view.dialog.ListArrayDialog;

/**
 * 维护在校信息
 * 
 * @ClassName InputSchoolInfoActiivity
 * 
 */
public class InputSchoolInfoActiivity extends BaseActivity {

	private TextView mSchoolType;
	private EditText mDesInfoEt;
	private EditText mProjectNameEt;

	/**
	 * The record being edited. It comes from the intent and is replaced by the fetched copy when
	 * the fetch succeeds.
	 */
	private SchoolModel mSchoolModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_school_info);
		initViews();
		initEvents();
	}

	/**
	 * 初始化View
	 */
	@Override
	protected void initViews() {
		setTitleValue("添加在校信息");
		setRightTvValue("保存");

		// The extra must be present, because initEvents reads isiid from this object straight
		// away.
		mSchoolModel = (SchoolModel) getIntent().getSerializableExtra("school");

		mSchoolType = (TextView) findViewById(R.id.school_select_type);
		mDesInfoEt = (EditText) findViewById(R.id.school_position_info);
		mProjectNameEt = (EditText) findViewById(R.id.school_input_project_name);
	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvents() {
		mSchoolType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择项目类型
				selectSchoolType();
			}
		});

		// 编辑 初始化数据
		if (mSchoolModel.isiid != 0) {
			// isiid 0 marks a new entry, so nothing is fetched.
			initData();
		}
	}

	/**
	 * 选择项目类型
	 * 
	 */
	protected void selectSchoolType() {
		ListArrayDialog dialog = new ListArrayDialog(mContext);
		dialog.setTitle("请选择项目类型");
		dialog.setmSelectItemListener(new ISelectItemListener() {

			@Override
			public void onSelectData(String value, int position) {
				mSchoolType.setText(value);
				// Position 0 is stored as category 1, so category 0 means no type has been chosen.
				mSchoolModel.category = position + 1;
			}
		});

		dialog.setData(AppConfig.PROJECT_TYPE);
		dialog.show();
	}

	/**
	 * 根据id查询数据
	 * 
	 */
	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("isiid", mSchoolModel.isiid);
		
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				// 在校信息返回
				mSchoolModel = JSON.parseObject(result, SchoolModel.class);
				mDesInfoEt.setText(mSchoolModel.introduce);
				mProjectNameEt.setText(mSchoolModel.title);
				// Reverses the one-based storage: category 3 shows PROJECT_TYPE[2].
				mSchoolType.setText(AppConfig.PROJECT_TYPE[mSchoolModel.category - 1]);
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getInSchoolInformation", objParam.toJSONString());

	}

	@Override
	public void onRightLoginListener() {
		// 保存在校信息
		saveSchoolInfo();
	}

	/**
	 * No field is required here, unlike the skill screen; empty title and description are sent as
	 * they are.
	 */
	private void saveSchoolInfo() {
		mSchoolModel.introduce = mDesInfoEt.getText().toString();
		mSchoolModel.uid = ConfigUserUtils.getUserId(mContext);
		mSchoolModel.title = mProjectNameEt.getText().toString();
		// Sends the whole model, which carries the isiid of an edited entry or 0 for a new one.
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				ToastUtils.showMessage(mContext, "保存成功");
				finish();
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "saveInSchoolInformation", JSON.toJSONString(mSchoolModel));
	}
}
