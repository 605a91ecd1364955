/*
 * Edits the job intention of the resume whose code arrives in the intent extra "resumecode".
 * initViews creates a default ResumeIntensionInfo with worktype 1, then initEvents routes the four
 * selector views to the shared onClick and calls initData. initData fetches the saved intention
 * with "getJobIntention" and, for a non-empty response, replaces the model and refreshes every
 * field. Job type and salary come from list dialogs that store 1-based positions, while city and
 * positions come back from other activities through onActivityResult under AppConfig.REQUEST_CITY
 * and REQUEST_POSITION. onRightLoginListener posts the model with "saveJobIntention"; a progress
 * dialog covers both requests and is dismissed on success or failure.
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
import com.pribetec.model.CityInfoModel;
import com.pribetec.model.NetError;
import com.pribetec.model.PositionInfoModel;
import com.pribetec.model.response.ResumeIntensionInfo;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUserUtils;
import com.pribetec.view.bridge.ISelectItemListener;
import com.pribetec.view.dialog.ListArrayDialog;

import java.util.ArrayList;

public class InputJobIntensionActiivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mJobTypeTv;
	private TextView mCityTv;
	private TextView mPositionTv;
	private TextView mSalaryTv;
	private EditText mEstimateEt;
	/**
	 * Starts as a fresh default and is replaced entirely by a loaded response, so picks made
	 * before the load completes are overwritten.
	 */
	private ResumeIntensionInfo mIntensionInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_job_intension);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("求职意向");
		setRightTvValue("保存");
		mIntensionInfo = new ResumeIntensionInfo();
		// The default worktype of 1 makes the label below show JOB_TYPE[0] until a stored value or
		// a dialog pick changes it.
		mIntensionInfo.worktype = 1;
		mJobTypeTv = (TextView) findViewById(R.id.intension_select_position_type);
		mCityTv = (TextView) findViewById(R.id.intension_select_city);
		mPositionTv = (TextView) findViewById(R.id.intension_select_position);
		mSalaryTv = (TextView) findViewById(R.id.intension_select_salary);
		mEstimateEt = (EditText) findViewById(R.id.intension_estimate_myself_et);
		
		// worktype is 1-based
		mJobTypeTv.setText(AppConfig.JOB_TYPE[mIntensionInfo.worktype - 1]);
	}

	@Override
	protected void initEvents() {
		mJobTypeTv.setOnClickListener(this);
		mCityTv.setOnClickListener(this);
		mPositionTv.setOnClickListener(this);
		mSalaryTv.setOnClickListener(this);
		initData();
	}
	
	private void initData() {
		JSONObject objParam = new JSONObject();
		// The same extra is read again at save time, so the load and the save address the same
		// resume.
		objParam.put("resumecode", getIntent().getStringExtra("resumecode"));
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				// An empty-string response is skipped, which leaves the defaults from initViews in
				// place.
				if(!"".equals(result)) {
					mIntensionInfo = JSON.parseObject(result, ResumeIntensionInfo.class);
					mJobTypeTv.setText(AppConfig.JOB_TYPE[mIntensionInfo.worktype-1]);
					mCityTv.setText(mIntensionInfo.city);
					// 获取职位
					int size = mIntensionInfo.positiondata.size();
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < size; i++) {
						if (i == size - 1) {
							buffer.append(mIntensionInfo.positiondata.get(i).PositionName);
						} else {
							buffer.append(mIntensionInfo.positiondata.get(i).PositionName + ",");
						}
					}
					mPositionTv.setText(buffer.toString());
					// A salary of 0 or less leaves the salary text blank; a value of 3 shows
					// SALARY_ARRAY[2].
					if(mIntensionInfo.expectedsalary>0) {
						mSalaryTv.setText(AppConfig.SALARY_ARRAY[mIntensionInfo.expectedsalary-1]);
					}
					mEstimateEt.setText(mIntensionInfo.evaluation);
				}
			}
			
			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);	
				dismissProgressDialog();
			}
		}, "getJobIntention", objParam.toJSONString());
	}

	@Override
	public void onRightLoginListener() {
		// The evaluation text is read only at save; the other fields were stored as each picker
		// returned.
		mIntensionInfo.evaluation = mEstimateEt.getText().toString();
		mIntensionInfo.uid = ConfigUserUtils.getUserId(mContext);
		mIntensionInfo.resumecode = getIntent().getStringExtra("resumecode");
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, "保存成功");
				finish();
				
			}
			
			@Override
			public void onFail(NetError err) {
				ToastUtils.showMessage(mContext, err.ErrorMsg);
				dismissProgressDialog();
				
			}
		}, "saveJobIntention", JSON.toJSONString(mIntensionInfo));
	}

	@Override
	public void onClick(View v) {
		// One listener serves all four selectors, dispatching by view id. City and position open
		// other activities with request codes, and their results are handled in onActivityResult.
		switch (v.getId()) {
		case R.id.intension_select_position_type:
			selectJobType();
			break;
		case R.id.intension_select_city:
			IntentUtil.redirect(InputJobIntensionActiivity.this, SelectLocationActivity.class, AppConfig.REQUEST_CITY, new Bundle());
			break;
		case R.id.intension_select_position:
			IntentUtil.redirect(InputJobIntensionActiivity.this, SelectPositionActivity.class, AppConfig.REQUEST_POSITION, new Bundle());
			break;
		case R.id.intension_select_salary:
			selectSalary();
			break;
		}
	}

	private void selectSalary() {
		ListArrayDialog dialog = new ListArrayDialog(mContext);
		dialog.setTitle("请选择薪水");
		dialog.setmSelectItemListener(new ISelectItemListener() {

			@Override
			public void onSelectData(String value, int position) {
				mSalaryTv.setText(value);
				// Stores the 0-based position plus one: the third entry saves 3, which initData
				// turns back into an index with expectedsalary-1.
				mIntensionInfo.expectedsalary = position+1;
			}
		});
		dialog.setData(AppConfig.SALARY_ARRAY);
		dialog.show();
	}

	private void selectJobType() {
		ListArrayDialog dialog = new ListArrayDialog(mContext);
		dialog.setTitle("请选择工作类型");
		dialog.setmSelectItemListener(new ISelectItemListener() {

			@Override
			public void onSelectData(String value, int position) {
				mJobTypeTv.setText(value);
				// Same 1-based mapping as salary, read back in initData with worktype-1.
				mIntensionInfo.worktype = position + 1;
			}
		});
		dialog.setData(AppConfig.JOB_TYPE);
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, and null data, leave the model unchanged.
		if(resultCode== Activity.RESULT_OK) {
			switch (requestCode) {
			case AppConfig.REQUEST_CITY:
				if(data!=null) {
					CityInfoModel cityInfo = (CityInfoModel) data.getSerializableExtra("cityInfo");
					mCityTv.setText(cityInfo.CityStr);
					// Both the display name and CityCode are stored, so the save request carries
					// the code along with the text.
					mIntensionInfo.city = cityInfo.CityStr;
					mIntensionInfo.citycode = cityInfo.CityCode;					
				}
				break;
			case AppConfig.REQUEST_POSITION:
				if(data!=null) {
					@SuppressWarnings("unchecked")
					ArrayList<PositionInfoModel> selectedPositions = (ArrayList<PositionInfoModel>) data.getSerializableExtra("positionInfo");
					int len = selectedPositions.size();
					StringBuffer buffer = new StringBuffer();
					// Formats each pick as Parent(Position), with commas between picks: two picks
					// show as "P1(A),P2(B)". The returned list then replaces positiondata
					// wholesale.
					for (int i = 0; i < len; i++) {
						if (i == 0) {
							buffer.append(selectedPositions.get(i).ParentName
									+ "("
									+ selectedPositions.get(i).PositionName
									+ ")");
						} else {
							buffer.append("," + selectedPositions.get(i).ParentName
									+ "("
									+ selectedPositions.get(i).PositionName
									+ ")");
						}
					}
					mPositionTv.setText(buffer.toString());
					mIntensionInfo.positiondata = selectedPositions;
				}
				break;

			}
		}
	}

}
