/*
 * A resume search form for companies, with a locally stored history of earlier searches. Dialogs
 * and two pickers (city and position) fill one shared CompSearchResumeModel. Submitting saves that
 * model to history and opens CompSearchResumeListActivity with it under "searchModel". History
 * lives in ConfigUtils as a JSON array string and is reloaded into the list on every onResume, so
 * searches saved on submit show up when the user returns. Tapping a history row opens the same
 * results screen with that saved entry instead of the current form.
 */
package com.pribetec.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.pribetec.BaseActivity;
import com.pribetec.BaseListAdapter;
import com.pribetec.BaseViewHolder;
import com.pribetec.R;
import com.pribetec.activity.SelectLocationActivity;
import com.pribetec.activity.SelectPositionActivity;
import com.pribetec.model.CityInfoModel;
import com.pribetec.model.PositionInfoModel;
import com.pribetec.model.comp.CompSearchResumeModel;
import com.pribetec.util.IntentUtil;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUtils;
import com.pribetec.view.HoverListView;
import com.pribetec.view.bridge.ISelectItemListener;
import com.pribetec.view.dialog.ListArrayDialog;

import java.util.ArrayList;

/**
 * 企业简历搜索
 */
public class CompSearchResumeActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mKeyWordEt;
	private TextView mSubmitTv;
	private LinearLayout mSearchCityLayout;
	private LinearLayout mSearchPositionLayout;
	private LinearLayout mSearchAgeLayout;

	private TextView mSearchCityTv;
	private TextView mSearchPositionTv;
	private TextView mSearchAgeTv;
	private TextView mSearchSexTv;
	private TextView mSearchWorkExperenceTv;
	private TextView mSearchRecordTv;
	private TextView mSearchSalaryTv;
	private TextView mSearchUpdateTimeTv;

	private HoverListView mListView;

	/**
	 * One instance is reused for every submission, so criteria picked earlier stay set for later
	 * searches until they are picked again.
	 */
	private CompSearchResumeModel mSearchModel;

	private BaseListAdapter<CompSearchResumeModel> mAdapter;
	/**
	 * This is the adapter's backing list; it is cleared and refilled in place so the adapter keeps
	 * the same reference.
	 */
	private ArrayList<CompSearchResumeModel> mHistoryLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_search_resume);
		setTitleValue("简历搜索");
		initViews();
		initEvents();

	}

	@Override
	protected void initViews() {
		mSearchModel = new CompSearchResumeModel();
		mKeyWordEt = (EditText) findViewById(R.id.search_resume_key_et);
		mSubmitTv = (TextView) findViewById(R.id.search_resume_submit_tv);
		mSearchCityLayout = (LinearLayout) findViewById(R.id.search_resume_city_layout);
		mSearchPositionLayout = (LinearLayout) findViewById(R.id.search_resume_position_layout);
		mSearchAgeLayout = (LinearLayout) findViewById(R.id.search_resume_age_layout);
		mSearchCityTv = (TextView) findViewById(R.id.search_resume_location_tv);
		mSearchPositionTv = (TextView) findViewById(R.id.search_resume_position_tv);
		mSearchAgeTv = (TextView) findViewById(R.id.search_resume_age_tv);
		mSearchSexTv = (TextView) findViewById(R.id.search_resume_sex_tv);
		mSearchWorkExperenceTv = (TextView) findViewById(R.id.search_resume_work_experence_tv);
		mSearchRecordTv = (TextView) findViewById(R.id.search_resume_record_tv);
		mSearchSalaryTv = (TextView) findViewById(R.id.search_resume_require_salary_tv);
		mSearchUpdateTimeTv = (TextView) findViewById(R.id.search_resume_update_time);

		mListView = (HoverListView) findViewById(R.id.search_resume_history_list);

		mHistoryLists = new ArrayList<CompSearchResumeModel>();
		mAdapter = new BaseListAdapter<CompSearchResumeModel>(mContext,
				mHistoryLists, R.layout.item_search_history) {

			@Override
			public void getView(BaseViewHolder holder, CompSearchResumeModel t) {
				// The row label depends on what was saved. With empty keywords, only the position
				// name is shown. With keywords and a null, empty or "不限" position, only the
				// keywords are shown. Otherwise both are joined, e.g. keywords "java" and position
				// "X" give "java+X".
				if ("".equals(t.keywords)) {
					holder.setText(R.id.item_his_position_tv, t.positionname);
				} else {
					if (t.positionname == null || "".equals(t.positionname) || "不限".equals(t.positionname)) {
						holder.setText(R.id.item_his_position_tv, t.keywords);
					} else {
						holder.setText(R.id.item_his_position_tv, t.keywords + "+"
								+ t.positionname);
					}
				}
			}
		};
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvents() {
		mSubmitTv.setOnClickListener(this);
		mSearchCityLayout.setOnClickListener(this);
		mSearchPositionLayout.setOnClickListener(this);
		mSearchAgeLayout.setOnClickListener(this);
		mSearchSexTv.setOnClickListener(this);
		mSearchWorkExperenceTv.setOnClickListener(this);
		mSearchRecordTv.setOnClickListener(this);
		mSearchSalaryTv.setOnClickListener(this);
		mSearchUpdateTimeTv.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The bundle carries the tapped history entry, not mSearchModel; this assignment
				// only refreshes the form's own model.
				mSearchModel.keywords = mKeyWordEt.getText().toString();
				bundle.putSerializable("searchModel",
						mHistoryLists.get(position));
				IntentUtil.redirect(mContext,
						CompSearchResumeListActivity.class, bundle);

			}
		});

	}

	/**
	 * 初始化历史搜索
	 */
	private void initHistorySearch() {
		// Clearing first keeps repeated onResume calls from duplicating rows.
		mHistoryLists.clear();
		String historySearch = ConfigUtils.getHistoryResumeSearch(mContext);
		// An empty stored string means no history. Each array element is re-read as a string and
		// parsed back into a model.
		if (!"".equals(historySearch)) {
			JSONArray arrays = JSON.parseArray(historySearch);
			int length = arrays.size();
			for (int i = 0; i < length; i++) {
				mHistoryLists.add(JSON.parseObject(arrays.getString(i),
						CompSearchResumeModel.class));
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than once in onCreate picks up entries that addHistorySearch wrote
		// before the results screen opened.
		initHistorySearch();
	}

	/**
	 * 将搜索条件存入本地
	 */
	private void addHistorySearch(CompSearchResumeModel req) {
		// A search with empty keywords is not saved when the position name is null or "不限".
		if (("".equals(req.keywords) && req.positionname == null) || ("".equals(req.keywords) && "不限".equals(req.positionname))) {
			return;
		}
		String historySearch = ConfigUtils.getHistoryResumeSearch(mContext);
		JSONArray arrays = null;
		if (!"".equals(historySearch)) {
			arrays = JSON.parseArray(historySearch);

		} else {
			arrays = new JSONArray();
		}

		int length = arrays.size();
		boolean isInclude = false;
		// Duplicates are detected only by positioncode, compared as a whole string; keywords are
		// ignored. A request with no positioncode counts as included as soon as any entry exists.
		// With an empty history the loop never runs, so such a request is still added.
		for (int i = 0; i < length; i++) {
			if (req.positioncode == null || "".equals(req.positioncode)) {
				isInclude = true;
				break;
			}
			CompSearchResumeModel item = JSON.parseObject(arrays.getString(i),
					CompSearchResumeModel.class);
			if (req.positioncode.equals(item.positioncode)) {
				isInclude = true;
				break;
			}
		}

		// The add is allowed while the stored array has at most 10 entries, so the array can grow
		// to 11. From then on nothing new is added.
		if (!isInclude && length <= 10) {
			arrays.add(req);
		}
		// Written back even when nothing was added, re-serializing the parsed array.
		ConfigUtils.setHistoryResumeSearch(mContext, arrays.toJSONString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_resume_submit_tv:
			Bundle bundle = new Bundle();
			mSearchModel.keywords = mKeyWordEt.getText().toString();
			// Saved before navigating, so onResume shows the new entry when the user comes back.
			addHistorySearch(mSearchModel);
			bundle.putSerializable("searchModel", mSearchModel);
			IntentUtil.redirect(mContext,
					CompSearchResumeListActivity.class, bundle);
			break;
		case R.id.search_resume_city_layout:
			IntentUtil.redirect(CompSearchResumeActivity.this,
					SelectLocationActivity.class,
					AppConfig.REQUEST_CITY, new Bundle());
			break;
		case R.id.search_resume_position_layout:
			Bundle positionBundle = new Bundle();
			// The pick returns under REQUEST_POSITION and is joined into display, name and code
			// strings in onActivityResult.
			positionBundle.putInt("count", 1);
			IntentUtil.redirect(CompSearchResumeActivity.this,
					SelectPositionActivity.class,
					AppConfig.REQUEST_POSITION, positionBundle);
			break;
		case R.id.search_resume_age_layout:
			ListArrayDialog age = new ListArrayDialog(mContext);
			age.setTitle("请选择年龄");
			age.setmSelectItemListener(new ISelectItemListener() {

				@Override
				public void onSelectData(String value, int position) {
					mSearchAgeTv.setText(value);
					// Age is sent as the zero-based position.
					mSearchModel.age = position + "";
				}
			});

			age.setData(AppConfig.AGE_ARRAY);
			age.show();
			break;
		case R.id.search_resume_sex_tv:
			ListArrayDialog sex = new ListArrayDialog(mContext);
			sex.setTitle("请选择性别");
			sex.setmSelectItemListener(new ISelectItemListener() {

				@Override
				public void onSelectData(String value, int position) {
					mSearchSexTv.setText(value);
					// Same downward offset as elsewhere: position 0 becomes "-1".
					mSearchModel.sex = (position - 1) + "";
				}
			});

			sex.setData(AppConfig.SEX_ARRAY);
			sex.show();
			break;
		case R.id.search_resume_work_experence_tv:
			ListArrayDialog worktime = new ListArrayDialog(mContext);
			worktime.setTitle("请选择工作年限");
			worktime.setmSelectItemListener(new ISelectItemListener() {

				@Override
				public void onSelectData(String value, int position) {
					mSearchWorkExperenceTv.setText(value);
					mSearchModel.workexperience = position + "";
				}
			});

			worktime.setData(AppConfig.COMP_WORK_EXP);
			worktime.show();
			break;
		case R.id.search_resume_record_tv:
			ListArrayDialog education = new ListArrayDialog(mContext);
			education.setTitle("请选择学历");
			education.setmSelectItemListener(new ISelectItemListener() {

				@Override
				public void onSelectData(String value, int position) {
					mSearchRecordTv.setText(value);
					mSearchModel.educationallevel = AppConfig
							.getEducationMap().get(value)
							+ "";
				}
			});

			education.setData(AppConfig.COMP_EDUCATION_LEVEL);
			education.show();
			break;
		case R.id.search_resume_require_salary_tv:
			ListArrayDialog salary = new ListArrayDialog(mContext);
			salary.setTitle("请选择薪资");
			salary.setmSelectItemListener(new ISelectItemListener() {

				@Override
				public void onSelectData(String value, int position) {
					mSearchSalaryTv.setText(value);
					// Salary is 1-based: the first option is sent as "1".
					mSearchModel.expectedsalary = (position + 1) + "";
				}
			});

			salary.setData(AppConfig.SALARY_ARRAY);
			salary.show();
			break;
		case R.id.search_resume_update_time:
			ListArrayDialog updateTime = new ListArrayDialog(mContext);
			updateTime.setTitle("请选择更新时间");
			updateTime.setmSelectItemListener(new ISelectItemListener() {

				@Override
				public void onSelectData(String value, int position) {
					mSearchUpdateTimeTv.setText(value);
					// Update time is sent zero-based here.
					mSearchModel.validity = position + "";
				}
			});

			updateTime.setData(AppConfig.UPDATE_TIME_ARRAY);
			updateTime.show();
			break;
		}
	}

	/**
	 * This method will be invoked when an activity you launched exits, giving
	 * you the Requestcode you started it with, the resultcode it returned, and
	 * any additional data from it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case AppConfig.REQUEST_CITY:// 所在地点
				if (data != null) {
					CityInfoModel mCityInfo = (CityInfoModel) data
							.getSerializableExtra("cityInfo");
					mSearchCityTv.setText(mCityInfo.CityStr);
					// The city code goes into the model, and the display string goes to the view.
					mSearchModel.citycode = mCityInfo.CityCode;
				}
				break;
			case AppConfig.REQUEST_POSITION:// 职位选择
				if (data != null) {
					ArrayList<PositionInfoModel> mSelectedPositionLists = (ArrayList<PositionInfoModel>) data
							.getSerializableExtra("positionInfo");
					// Each selected position adds a label part and a code/name part,
					// comma-separated after the first. For example, (ParentName P1, PositionName
					// N1, code C1) followed by (P2, "不限", C2) gives the label "P1(N1),P2", the
					// names "N1,不限" and the codes "C1,C2".
					int len = mSelectedPositionLists.size();
					StringBuffer buffer = new StringBuffer();
					StringBuffer codeBuf = new StringBuffer();
					StringBuffer nameBuf = new StringBuffer();
					StringBuffer parentNameBuf = new StringBuffer();
					StringBuffer parentCodeBuf = new StringBuffer();
					for (int i = 0; i < len; i++) {
						// The first element is appended without a leading comma, which keeps the
						// joined strings free of a leading separator.
						if (i == 0) {
							if (!"不限".equals(mSelectedPositionLists.get(i).PositionName)) {
								buffer.append(mSelectedPositionLists.get(i).ParentName
										+ "(" + mSelectedPositionLists.get(i).PositionName
										+ ")");
							} else {
								buffer.append(mSelectedPositionLists.get(i).ParentName);
							}
							
							codeBuf.append(mSelectedPositionLists.get(i).PositionCode);
							nameBuf.append(mSelectedPositionLists.get(i).PositionName);
							parentCodeBuf
									.append(mSelectedPositionLists.get(i).ParentCode);
							parentNameBuf
									.append(mSelectedPositionLists.get(i).ParentName);
						} else {
							if (!"不限".equals(mSelectedPositionLists.get(i).PositionName)) {
								buffer.append(","
										+ mSelectedPositionLists.get(i).ParentName
										+ "("
										+ mSelectedPositionLists.get(i).PositionName
										+ ")");
							} else {
								buffer.append(","
										+ mSelectedPositionLists.get(i).ParentName);
							}
							codeBuf.append(
									"," + mSelectedPositionLists.get(i).PositionCode);
							nameBuf.append(
									"," + mSelectedPositionLists.get(i).PositionName);
							parentCodeBuf
									.append(","
											+ mSelectedPositionLists.get(i).ParentCode);
							parentNameBuf
									.append(","
											+ mSelectedPositionLists.get(i).ParentName);
						}

					}
					mSearchPositionTv.setText(buffer.toString());
					// The joined code string is what addHistorySearch compares when deciding
					// whether a search is already in history.
					mSearchModel.positionname = nameBuf.toString();
					mSearchModel.positioncode = codeBuf.toString();
				}
				break;
			}
		}
	}
}
