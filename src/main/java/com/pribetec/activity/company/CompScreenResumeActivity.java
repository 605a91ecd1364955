/*
 * A filter form that collects resume query criteria from list dialogs and a location picker into
 * one ResumeListRuquestModel. When the user searches, it hands that model back to the screen that
 * started it and closes. Each dialog callback writes one model field and updates the matching
 * TextView. The city choice comes back asynchronously through onActivityResult. initViews must run
 * before initEvents, because it both creates the model and binds the views the listeners are
 * attached to.
 */
package com.pribetec.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.activity.SelectLocationActivity;
import com.pribetec.model.CityInfoModel;
import com.pribetec.model.comp.ResumeListRuquestModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.config.AppConfig;
import com.pribetec.view.bridge.ISelectItemListener;
import com.pribetec.view.dialog.ListArrayDialog;

public class CompScreenResumeActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mKeyWordEt;
	private TextView mSubmitTv;

	private TextView mScreenCityTv;
	private TextView mScreenSexTv;
	private TextView mScreenWorkExperenceTv;
	private TextView mScreenRecordTv;
	private TextView mScreenUpdateTimeTv;

	/**
	 * Accumulates the filter across dialogs; fields the user never picks keep whatever default the
	 * model class gives them.
	 */
	private ResumeListRuquestModel mResumeModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_screen_resume);
		setTitleValue("简历查询");
		initViews();
		initEvents();

	}

	@Override
	protected void initViews() {
		mResumeModel = new ResumeListRuquestModel();
		mKeyWordEt = (EditText) findViewById(R.id.screen_resume_key_et);
		mSubmitTv = (TextView) findViewById(R.id.screen_resume_search_tv);
		mScreenCityTv = (TextView) findViewById(R.id.screen_resume_location_tv);
		mScreenSexTv = (TextView) findViewById(R.id.screen_resume_sex_tv);
		mScreenWorkExperenceTv = (TextView) findViewById(R.id.screen_resume_work_experence_tv);
		mScreenRecordTv = (TextView) findViewById(R.id.screen_resume_record_tv);
		mScreenUpdateTimeTv = (TextView) findViewById(R.id.screen_resume_update_time);
	}

	@Override
	protected void initEvents() {
		mSubmitTv.setOnClickListener(this);
		mScreenCityTv.setOnClickListener(this);
		mScreenSexTv.setOnClickListener(this);
		mScreenWorkExperenceTv.setOnClickListener(this);
		mScreenRecordTv.setOnClickListener(this);
		mScreenUpdateTimeTv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.screen_resume_record_tv:// 学历
			showRecordDialog();
			break;
		case R.id.screen_resume_sex_tv:// 性别
			showSex();
			break;
		case R.id.screen_resume_location_tv:// 工作地点
			// Started for a result with REQUEST_CITY, so the chosen city arrives later in
			// onActivityResult rather than here.
			IntentUtil.redirect(CompScreenResumeActivity.this,
					SelectLocationActivity.class,
					AppConfig.REQUEST_CITY, new Bundle());
			break;
		case R.id.screen_resume_work_experence_tv:// 经验
			showWorkExperenceDialog();
			break;
		case R.id.screen_resume_update_time:// 更新时间
			showUpdateTime();
			break;
		case R.id.screen_resume_search_tv:// 搜索

			// Keywords are read only at submit time, so edits to the text box need no listener.
			mResumeModel.keywords = mKeyWordEt.getText().toString();

			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("model", mResumeModel);
			data.putExtras(bundle);
			// The result must be set before finish so the caller receives RESULT_OK with the
			// serialized model under the key "model".
			setResult(RESULT_OK, data);
			finish();

			break;
		}

	}

	private void showUpdateTime() {
		ListArrayDialog dialog = new ListArrayDialog(mContext);
		dialog.setTitle("请选择有效期");
		dialog.setmSelectItemListener(new ISelectItemListener() {

			@Override
			public void onSelectData(String value, int position) {
				mScreenUpdateTimeTv.setText(value);
				// Stored 1-based: the first item (position 0) becomes "1", the third becomes "3".
				mResumeModel.validity = (position + 1) + "";
			}
		});

		dialog.setData(AppConfig.PUBLISH_DAY);
		dialog.show();
	}

	private void showSex() {
		ListArrayDialog dialog = new ListArrayDialog(mContext);
		dialog.setTitle("请选择性别");
		dialog.setmSelectItemListener(new ISelectItemListener() {

			@Override
			public void onSelectData(String value, int position) {
				mScreenSexTv.setText(value);
				// Offset by one downward: position 0 is sent as "-1" and position 1 as "0".
				mResumeModel.sex = (position - 1) + "";
			}
		});

		dialog.setData(AppConfig.SEX_ARRAY);
		dialog.show();
	}

	/**
	 * 选择工作经验
	 */
	private void showWorkExperenceDialog() {
		ListArrayDialog dialog = new ListArrayDialog(mContext);
		dialog.setTitle("请选择工作年限");
		dialog.setmSelectItemListener(new ISelectItemListener() {

			@Override
			public void onSelectData(String value, int position) {
				mScreenWorkExperenceTv.setText(value);
				// Sent as the zero-based list position, e.g. the second entry becomes "1".
				mResumeModel.workexperience = position + "";
			}
		});

		dialog.setData(AppConfig.COMP_WORK_EXP);
		dialog.show();
	}

	/**
	 * 选择学历
	 */
	private void showRecordDialog() {
		ListArrayDialog dialog = new ListArrayDialog(mContext);
		dialog.setTitle("请选择学历");
		dialog.setmSelectItemListener(new ISelectItemListener() {

			@Override
			public void onSelectData(String value, int position) {
				mScreenRecordTv.setText(value);
				// The code is looked up by the displayed text, not the position; a text missing
				// from the map gives null, which the concatenation turns into "null".
				mResumeModel.educationallevel = AppConfig.getEducationMap().get(
						value)
						+ "";
			}
		});

		dialog.setData(AppConfig.COMP_EDUCATION_LEVEL);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers return a result other than RESULT_OK and leave the model unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case AppConfig.REQUEST_CITY:// 所在地点
				if (data != null) {
					// Assumes the picker always puts a "cityInfo" extra in a non-null result; the
					// model keeps the code and the view shows the display string.
					CityInfoModel mCityInfo = (CityInfoModel) data
							.getSerializableExtra("cityInfo");
					mResumeModel.citycode = mCityInfo.CityCode;
					mScreenCityTv.setText(mCityInfo.CityStr);
				}
				break;
			}

		}
	}
}
