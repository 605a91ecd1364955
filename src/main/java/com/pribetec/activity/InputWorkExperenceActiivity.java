/*
 * Lets the user create or edit one work experience record, held in the WorkExperenceModel passed
 * as the workInfo extra. onCreate runs initViews before initEvents because initEvents reads both
 * the views and mWorkInfo. When the record's weid is nonzero, initEvents loads the stored copy
 * from the server and fills the form. Both date fields open the same picker, and isStartDate
 * decides which half of the record a choice writes to. The right title button copies the text
 * fields into the same model, sends it whole to saveWorkExperience and closes the screen once that
 * succeeds.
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
import com.pribetec.model.WorkExperenceModel;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.view.bridge.ISelectDateListener;
import com.pribetec.view.dialog.SelectDateDialog;

import java.util.Calendar;

public class InputWorkExperenceActiivity extends BaseActivity {
	private TextView mStartDateTv, mEndDateTv;
	private EditText mCompNameEt, mPositionNameEt, mJobInfoEt;
	private boolean isStartDate = false;
	private WorkExperenceModel mWorkInfo;
	/**
	 * Passed to every date dialog and updated by each choice, so it carries the last chosen year
	 * and month from either field; a loaded record does not change it.
	 */
	private Calendar mCalendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_work_experence);

		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {

		mCalendar = Calendar.getInstance();
		// initEvents dereferences this model, so the launching intent must carry a workInfo extra;
		// a weid of 0 skips the server load.
		mWorkInfo = (WorkExperenceModel) getIntent().getSerializableExtra("workInfo");

		setTitleValue("工作经验");
		setRightTvValue("保存");

		mStartDateTv = (TextView) findViewById(R.id.work_experence_select_start_date);
		mEndDateTv = (TextView) findViewById(R.id.work_experence_select_end_date);
		mCompNameEt = (EditText) findViewById(R.id.work_experence_input_comp_name);
		mJobInfoEt = (EditText) findViewById(R.id.work_experence_position_info);
		mPositionNameEt = (EditText) findViewById(R.id.work_experence_input_position_name);

	}

	// 加载数据
	private void initData() {

		JSONObject objParam = new JSONObject();
		objParam.put("weid", mWorkInfo.weid);

		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {

				mWorkInfo = JSON.parseObject(result, WorkExperenceModel.class);
				// Dates are shown as year-month without padding: startyear 2019 and startmonth 3
				// display as 2019-3, the same format the picker writes.
				mStartDateTv.setText(mWorkInfo.startyear + "-" + mWorkInfo.startmonth);
				mEndDateTv.setText(mWorkInfo.endyear + "-" + mWorkInfo.endmonth);
				mCompNameEt.setText(mWorkInfo.companyname);
				mPositionNameEt.setText(mWorkInfo.positionname);
				mJobInfoEt.setText(mWorkInfo.introduce);

			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getWorkExperience", objParam.toJSONString());

	}

	// 保存工作信息
	private void saveWorkInfo() {

		mWorkInfo.companyname = mCompNameEt.getText().toString();
		mWorkInfo.positionname = mPositionNameEt.getText().toString();
		mWorkInfo.introduce = mJobInfoEt.getText().toString();
		mWorkInfo.uid = ConfigUserUtils.getUserId(mContext);

		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {

				ToastUtils.showMessage(mContext, "保存成功");
				// The screen closes only on success; on failure the form stays filled so saving
				// can be tried again.
				finish();
			}

			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "saveWorkExperience", JSON.toJSONString(mWorkInfo));

	}

	@Override
	protected void initEvents() {

		mStartDateTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isStartDate = true;
				showDateDialog();
			}
		});

		mEndDateTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isStartDate = false;
				showDateDialog();
			}
		});

		if (mWorkInfo.weid != 0) {
			initData();
		}

	}

	@Override
	public void onRightLoginListener() {
		saveWorkInfo();
	}

	// 日期选择事件
	private void showDateDialog() {

		SelectDateDialog dialog = new SelectDateDialog(mContext);
		dialog.setTitle("请选择日期");
		dialog.setCalendar(mCalendar);
		dialog.setmSelectDateListener(new ISelectDateListener() {

			@Override
			public void onSelectData(int year, int month, int day) {

				mCalendar.set(Calendar.YEAR, year);
				// The month goes into Calendar.MONTH as given but is stored and shown plus one, so
				// a month of 2 in year 2019 saves as 3 and displays as 2019-3.
				mCalendar.set(Calendar.MONTH, month);

				if (isStartDate) {
					mWorkInfo.startyear = year;
					mWorkInfo.startmonth = (month + 1);

					mStartDateTv.setText(year + "-" + (month + 1));
				} else {
					mWorkInfo.endyear = year;
					mWorkInfo.endmonth = (month + 1);

					mEndDateTv.setText(year + "-" + (month + 1));
				}
			}
		});
		dialog.show();
	}

}
