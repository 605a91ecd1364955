/*
 * Edits one education entry: the activity receives an EducationModel in the intent extra
 * "educationinfo", fills it from dialogs and a profession picker, and posts it as JSON. When the
 * received model has a nonzero eeid, initEvents calls initData, which fetches the stored record
 * with "getEducationExperience" and replaces both the model and the shown text with the response.
 * Both date views share one date dialog, and isStartDate is set just before it opens so its
 * callback knows which year and month pair to write. A chosen profession comes back through
 * onActivityResult under request code 100. onRightLoginListener saves through saveEducationInfo,
 * which finishes the activity once the server accepts the entry.
 */
package com.pribetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.EducationModel;
import com.pribetec.model.NetError;
import com.pribetec.model.ProfessionModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.view.bridge.ISelectDateListener;
import com.pribetec.view.bridge.ISelectItemListener;
import com.pribetec.view.dialog.ListArrayDialog;
import com.pribetec.view.dialog.SelectDateDialog;

import java.util.Calendar;

public class InputEducationActiivity extends BaseActivity {

	private TextView mStartDate;
	private TextView mEndDate;
	private TextView mRecordTv;
	private TextView mProfessionalTv;
	private EditText mSchoolName;

	/**
	 * Passed to every date dialog and updated with each picked year and month, so the start and
	 * end pickers share one calendar position.
	 */
	private Calendar mCalendar;
	/**
	 * Written by the start or end click listener right before showDateDialog; the dialog callback
	 * reads it to choose the start or end fields.
	 */
	private boolean isStartDate = false;
	/**
	 * Edited in place by every picker and serialized whole on save; initData replaces it with the
	 * parsed response, so any field set before that response arrives is overwritten.
	 */
	private EducationModel mEducationInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_education_info);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("教育经历");
		setRightTvValue("保存");
		mCalendar = Calendar.getInstance();
		// initEvents reads eeid from this object, so the caller has to supply a model in this
		// extra.
		mEducationInfo = (EducationModel) getIntent().getSerializableExtra("educationinfo");

		mStartDate = (TextView) findViewById(R.id.education_select_start_date);
		mEndDate = (TextView) findViewById(R.id.education_select_end_date);
		mRecordTv = (TextView) findViewById(R.id.education_select_record);
		mProfessionalTv = (TextView) findViewById(R.id.education_select_profession);
		mSchoolName = (EditText) findViewById(R.id.education_input_school_name);
	}

	@Override
	protected void initEvents() {
		mStartDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isStartDate = true;
				showDateDialog();
			}
		});

		mEndDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isStartDate = false;
				showDateDialog();
			}
		});

		mRecordTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRecordLevel();
			}
		});
		
		// Only a nonzero eeid loads the stored record; with 0 the form starts empty and the model
		// keeps what the intent carried.
		if(mEducationInfo.eeid!=0) {
			initData();
		}
		
		mProfessionalTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 100 must match the case in onActivityResult, which copies the
				// picked profession.
				IntentUtil.redirect(InputEducationActiivity.this, SelectPrefessionActivity.class, new Bundle(), 100);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are applied; a cancelled picker leaves the model and text
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:
				ProfessionModel model = (ProfessionModel) data.getExtras().getSerializable("profession");
				// Both name and code go into the model so the save request carries them; only the
				// name is displayed.
				mEducationInfo.profession = model.professionname;
				mEducationInfo.professioncode = model.professioncode;
				mProfessionalTv.setText(model.professionname);
				break;
			}
		}
	}

	private void showRecordLevel() {
		ListArrayDialog dialog = new ListArrayDialog(mContext);
		dialog.setTitle("选择学历");
		dialog.setmSelectItemListener(new ISelectItemListener() {

			@Override
			public void onSelectData(String value, int position) {
				mRecordTv.setText(value);
				// Dialog positions are 0-based while educationallevel is stored 1-based: the first
				// entry (position 0) stores 1, and initData turns it back into an index with
				// educationallevel-1.
				mEducationInfo.educationallevel = position + 1;
			}
		});
		dialog.setData(AppConfig.EDUCATION_LEVEL);
		dialog.show();
	}

	private void showDateDialog() {
		SelectDateDialog dialog = new SelectDateDialog(mContext);
		dialog.setTitle("请选择日期");
		dialog.setCalendar(mCalendar);
		dialog.setmSelectDateListener(new ISelectDateListener() {

			@Override
			public void onSelectData(int year, int month, int day) {
				// The day is ignored. The month is treated as 0-based like Calendar.MONTH, so
				// picking the third month stores 3 and shows "year-3" with no zero padding.
				mCalendar.set(Calendar.YEAR, year);
				mCalendar.set(Calendar.MONTH, month);
				if (isStartDate) {
					mEducationInfo.startyear = year;
					mEducationInfo.startmonth = month+1;
					mStartDate.setText(new StringBuilder(String.valueOf(year))
							.append("-").append(month + 1));
				} else {
					mEducationInfo.endyear = year;
					mEducationInfo.endmonth = month+1;
					mEndDate.setText(new StringBuilder(String.valueOf(year))
							.append("-").append(month + 1));
				}
			}
		});
		dialog.show();
	}
	
	private void initData() {
		// The request body holds only eeid; on success, every displayed field is rebuilt from the
		// response, and the level text is looked up at index educationallevel-1.
		JSONObject objParam = new JSONObject();
		objParam.put("eeid", mEducationInfo.eeid);
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				mEducationInfo = JSON.parseObject(result, EducationModel.class);
				mStartDate.setText(new StringBuilder(String.valueOf(mEducationInfo.startyear))
						.append("-").append(mEducationInfo.startmonth));
				mEndDate.setText(new StringBuilder(String.valueOf(mEducationInfo.endyear))
						.append("-").append(mEducationInfo.endmonth));
				mRecordTv.setText(AppConfig.EDUCATION_LEVEL[mEducationInfo.educationallevel-1]);
				mProfessionalTv.setText(mEducationInfo.profession);
				mSchoolName.setText(mEducationInfo.schoolname);
			}
			
			@Override
			public void onFail(NetError err) {
				// On failure only a toast appears; the form keeps the model that came with the
				// intent.
				ToastUtils.showMessage(mContext, err.ErrorMsg);								
			}
		}, "getEducationExperience", objParam.toJSONString());
	}

	@Override
	public void onRightLoginListener() {
		saveEducationInfo();
	}
	
	private void saveEducationInfo() {
		// The school name is read only at save time; every other field was written into the model
		// as each picker returned.
		mEducationInfo.schoolname = mSchoolName.getText().toString();
		mEducationInfo.uid = ConfigUserUtils.getUserId(mContext);
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				// The activity closes only on success; on failure it stays open with the error
				// toast, so the save can be tried again.
				ToastUtils.showMessage(mContext, "保存成功");
				finish();
			}
			
			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);				
			}
		}, "saveEducationExperience", JSON.toJSONString(mEducationInfo));
	}

}
