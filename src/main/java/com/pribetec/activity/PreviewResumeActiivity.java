/*
 * Fetches a complete resume with "getCompleteResumeInfo" for the resumecode in the launching
 * intent and renders it read-only. After parsing into a PreviewResumeModel, setViewData builds one
 * text block for personal details and one for the job intention. It then adds a black TextView for
 * each work, education, skill, school and language entry to that section's layout. Numeric codes
 * in the response are turned into labels by indexing AppConfig arrays, mostly 1-based, and several
 * zero codes are skipped or replaced before lookup.
 */
package com.pribetec.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.EducationModel;
import com.pribetec.model.LanguageModel;
import com.pribetec.model.NetError;
import com.pribetec.model.SchoolModel;
import com.pribetec.model.SkillModel;
import com.pribetec.model.WorkExperenceModel;
import com.pribetec.model.response.PreviewResumeModel;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;

import java.util.ArrayList;

public class PreviewResumeActiivity extends BaseActivity {

	private TextView mPersonalInfoTv, mIntensionTv ,mResumeNameTv;
	private LinearLayout mWorkExperenceLayout, mEducationLayout, mSkillLayout,
			mSchoolLayout, mLanguageLayout;
	/**
	 * Starts as an empty model and is replaced by the parsed response before setViewData reads it.
	 */
	private PreviewResumeModel PreviewReusmeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_resume_info);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitleValue("简历预览");
		PreviewReusmeInfo = new PreviewResumeModel();
		mPersonalInfoTv = (TextView) findViewById(R.id.pre_personal_info_tv);
		mIntensionTv = (TextView) findViewById(R.id.pre_intension_info_tv);
		mResumeNameTv=(TextView)findViewById(R.id.pre_resume_name_tv);
		mWorkExperenceLayout = (LinearLayout) findViewById(R.id.pre_work_experence_layout);
		mEducationLayout = (LinearLayout) findViewById(R.id.pre_education_layout);
		mSkillLayout = (LinearLayout) findViewById(R.id.pre_skill_layout);
		mSchoolLayout = (LinearLayout) findViewById(R.id.pre_school_layout);
		mLanguageLayout = (LinearLayout) findViewById(R.id.pre_language_layout);
	}

	@Override
	protected void initEvents() {
		// initEvents runs once from onCreate, so the resume is fetched and its section views are
		// added once per activity instance, and the layouts never receive duplicates.
		initData();
	}

	private void initData() {
		JSONObject objParam = new JSONObject();
		objParam.put("resumecode", getIntent().getStringExtra("resumecode"));
		showProgressDialog();
		new VolleyDelegate().addRequest(mContext, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				PreviewReusmeInfo = JSON.parseObject(result,
						PreviewResumeModel.class);
				setViewData();
			}

			@Override
			public void onFail(NetError err) {
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		}, "getCompleteResumeInfo", objParam.toJSONString());
	}

	protected void setViewData() {
		mResumeNameTv.setText(PreviewReusmeInfo.resumetitle);
		StringBuffer buffer = new StringBuffer();
		// workexperience is 1-based into WORK_EXP, while sex is shifted up by one: a sex of 0
		// reads SEX_ARRAY[1] and a sex of 1 reads SEX_ARRAY[2].
		buffer.append(PreviewReusmeInfo.realname)
				.append("(" + AppConfig.WORK_EXP[PreviewReusmeInfo.workexperience-1] + ")\n\n")
				.append(AppConfig.SEX_ARRAY[PreviewReusmeInfo.sex+1] + "|"
						+ PreviewReusmeInfo.birthday + "\n\n");
		// Each optional contact line is added only when its field is neither null nor empty, so
		// missing data leaves no bare label.
		if (PreviewReusmeInfo.locationcity != null
				&& !"".equals(PreviewReusmeInfo.locationcity))
			buffer.append("居住地：" + PreviewReusmeInfo.locationcity + "\n\n");
		if (PreviewReusmeInfo.city != null && !"".equals(PreviewReusmeInfo.city))
			buffer.append("户口：" + PreviewReusmeInfo.city + "\n\n");
		if (PreviewReusmeInfo.mobile != null
				&& !"".equals(PreviewReusmeInfo.mobile))
			buffer.append("手机号：" + PreviewReusmeInfo.mobile + "\n\n");
		if (PreviewReusmeInfo.email != null
				&& !"".equals(PreviewReusmeInfo.email))
			buffer.append("邮箱：" + PreviewReusmeInfo.email + "\n\n");
		// A job status of 0 adds no line; other codes are 1-based, so status 2 reads
		// JOB_STATUS[1].
		if (PreviewReusmeInfo.jobstatus > 0)
			buffer.append("求职状态：" + AppConfig.JOB_STATUS[PreviewReusmeInfo.jobstatus-1] + "\n");

		mPersonalInfoTv.setText(buffer);

		StringBuffer buffer2 = new StringBuffer();
		StringBuffer intension = new StringBuffer();
		int size = PreviewReusmeInfo.jobintentionitems.size();
		// Joins position names with commas and no trailing one, so "A" and "B" give "A,B"; an
		// empty list leaves the position value blank.
		for (int i = 0; i < size; i++) {
			if (i == size - 1) {
				intension.append(PreviewReusmeInfo.jobintentionitems.get(i).PositionName);		
			} else {
				intension.append(PreviewReusmeInfo.jobintentionitems.get(i).PositionName + ",");
			}
		}
		// A work type of 0 prints an empty value instead of indexing; other codes are 1-based.
		buffer2.append("工作类型：" + (PreviewReusmeInfo.worktype > 0 ? AppConfig.JOB_TYPE[PreviewReusmeInfo.worktype-1] : "") + "\n\n")
				.append("地区：" + PreviewReusmeInfo.intentioncity + "\n\n")
				.append("职位：" + intension + "\n\n");
		// The salary line appears only for a positive code; code 1 reads SALARY_ARRAY[0].
		if(PreviewReusmeInfo.expectedsalary>0)
		{
			buffer2.append("期望薪水: "
					+ AppConfig.SALARY_ARRAY[PreviewReusmeInfo.expectedsalary-1] + "\n");
		}
		mIntensionTv.setText(buffer2);

		ArrayList<WorkExperenceModel> worklists = PreviewReusmeInfo.worklists;
		size = worklists.size();
		// Each work entry becomes its own TextView appended to the section layout, in the order
		// the response lists them.
		for (int i = 0; i < size; i++) {
			StringBuffer buffer4 = new StringBuffer();
			TextView textView = new TextView(mContext);
			textView.setTextColor(Color.BLACK);
			buffer4.append("工作时间：" + worklists.get(i).startyear + "年"
					+ worklists.get(i).startmonth + "月至"
					+ worklists.get(i).endyear + "年"
					+ worklists.get(i).endmonth + "月\n\n")
					.append("公司名称：" + worklists.get(i).companyname + "\n\n")
					.append("职位：" + worklists.get(i).positionname + "\n\n")
					.append("工作描述：" + worklists.get(i).introduce
							+ "\n\n\n");
			textView.setText(buffer4);
			mWorkExperenceLayout.addView(textView);
		}

		ArrayList<EducationModel> educationlists = PreviewReusmeInfo.educationexperience;
		size = educationlists.size();
		for (int i = 0; i < size; i++) {
			StringBuffer buffer4 = new StringBuffer();
			TextView textView = new TextView(mContext);
			textView.setTextColor(Color.BLACK);
			textView.setTextColor(Color.BLACK);
			// An education level of 0 is written back as 1 on the model before lookup, so it shows
			// EDUCATION_LEVEL[0] instead of indexing at -1.
			if(educationlists.get(i).educationallevel==0)
				educationlists.get(i).educationallevel=1;
			buffer4.append("时间：" + educationlists.get(i).startyear + "年"
					+ educationlists.get(i).startmonth + "月至"
					+ educationlists.get(i).endyear + "年"
					+ educationlists.get(i).endmonth + "月\n\n")
					.append("学校："+educationlists.get(i).schoolname+"\n\n")
					.append("学历："+AppConfig.EDUCATION_LEVEL[educationlists.get(i).educationallevel-1]+"\n\n")
					.append("专业："+educationlists.get(i).profession+"\n\n\n");
			textView.setText(buffer4);
			mEducationLayout.addView(textView);
	
		}

		ArrayList<SkillModel> skilllists = PreviewReusmeInfo.professionskill;
		size = skilllists.size();
		for (int i = 0; i < size; i++) {
			StringBuffer buffer4 = new StringBuffer();
			TextView textView = new TextView(mContext);
			textView.setTextColor(Color.BLACK);
			// Skill levels use the same 1-based USER_LEVEL table as the skill list screen.
			buffer4.append("技能名称："+skilllists.get(i).skillname+"\n")
			 .append("熟练度："+AppConfig.USER_LEVEL[skilllists.get(i).level-1]+"\n")
			 .append("说明："+skilllists.get(i).introduce+"\n");
			textView.setText(buffer4);
			mSkillLayout.addView(textView);
		}

		ArrayList<SchoolModel> schoollists = PreviewReusmeInfo.inschoolinformation;
		size = schoollists.size();
		for (int i = 0; i < size; i++) {
			StringBuffer buffer4 = new StringBuffer();
			TextView textView = new TextView(mContext);
			textView.setTextColor(Color.BLACK);
			// category is 1-based: category 1 reads PROJECT_TYPE[0].
			buffer4.append("类别："+AppConfig.PROJECT_TYPE[schoollists.get(i).category-1]+"\n")
			 .append("项目："+schoollists.get(i).title+"\n")
			 .append("说明："+schoollists.get(i).introduce+"\n");
			textView.setText(buffer4);
			mSchoolLayout.addView(textView);
		}

		ArrayList<LanguageModel> languagelists = PreviewReusmeInfo.languageability;
		size = languagelists.size();
		for (int i = 0; i < size; i++) {
			StringBuffer buffer4 = new StringBuffer();
			TextView textView = new TextView(mContext);
			textView.setTextColor(Color.BLACK);
			// Language entries use the double line spacing of the work and education entries, not
			// the single spacing of the skill and school entries, and their level also indexes
			// USER_LEVEL from 1.
			buffer4.append("语言类别："+languagelists.get(i).languagename+"\n\n")
			 .append("掌握程度："+AppConfig.USER_LEVEL[languagelists.get(i).level-1]+"\n\n")
			 .append("描述："+languagelists.get(i).introduce+"\n\n\n");
			textView.setText(buffer4);
			mLanguageLayout.addView(textView);
		}
	}
}
