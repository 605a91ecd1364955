package com.pribetec.activity.company;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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
import com.pribetec.util.IntentUtil;
import com.pribetec.util.ToastUtils;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.util.config.AppConfig;
import com.pribetec.util.config.ConfigUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Company-side view of a job seeker's full resume. The "type" extra ("1", "2" or "3") picks the
 * label and action of the third button.
 */
public class CompResumeDetailActivity extends BaseActivity implements View.OnClickListener
{
	private TextView mResumeNameTv;
	private TextView mPersonalInfoTv;
	private TextView mIntensionTv;
	private LinearLayout mWorkExperenceLayout;
	private LinearLayout mEducationLayout;
	private LinearLayout mSkillLayout;
	private LinearLayout mSchoolLayout;
	private LinearLayout mLanguageLayout;
	
	private TextView mSendMsgTv;
	private TextView mInvaitInterviewTv;
	private TextView mResumeTv;
	
	private PreviewResumeModel PreviewReusmeInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_resume_detail);
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews()
	{
		PreviewReusmeInfo = new PreviewResumeModel();
		mPersonalInfoTv = (TextView) findViewById(R.id.resume_detail_personal_info_tv);
		mIntensionTv = (TextView) findViewById(R.id.resume_detail_intension_info_tv);
		mResumeNameTv = (TextView) findViewById(R.id.resume_detail_resume_name_tv);
		mWorkExperenceLayout = (LinearLayout) findViewById(R.id.resume_detail_work_experence_layout);
		mEducationLayout = (LinearLayout) findViewById(R.id.resume_detail_education_layout);
		mSkillLayout = (LinearLayout) findViewById(R.id.resume_detail_skill_layout);
		mSchoolLayout = (LinearLayout) findViewById(R.id.resume_detail_school_layout);
		mLanguageLayout = (LinearLayout) findViewById(R.id.resume_detail_language_layout);
		
		mSendMsgTv = (TextView) findViewById(R.id.resume_detail_send_msg);
		mInvaitInterviewTv = (TextView) findViewById(R.id.resume_detail_invait_interview);
		mResumeTv = (TextView) findViewById(R.id.resume_detail_resume);
		// Any other type value keeps the layout's default text, and the button then does nothing
		// when clicked.
		if("1".equals(getIntent().getStringExtra("type")))
		{
			mResumeTv.setText("拒绝");
		}
		else if("2".equals(getIntent().getStringExtra("type")))
		{
			mResumeTv.setText("收藏简历");
		}
		else if("3".equals(getIntent().getStringExtra("type")))
		{
			mResumeTv.setText("删除收藏");
		}
		
	}
	
	@Override
	protected void initEvents()
	{
		mSendMsgTv.setOnClickListener(this);
		mInvaitInterviewTv.setOnClickListener(this);
		mResumeTv.setOnClickListener(this);
		
		
		// Loading starts here, after listeners are set, so the views exist before the response
		// arrives.
		initData();
		
	}
	
	private void initData()
	{
		JSONObject objParam = new JSONObject();
		// resumecode and apid come from the launching intent, while companycode comes from stored
		// config.
		objParam.put("resumecode", getIntent().getStringExtra("resumecode"));
		objParam.put("apid", getIntent().getStringExtra("apid"));
		objParam.put("companycode", ConfigUtils.getCompCode(mContext));

		showProgressDialog();
		VolleyDelegate delegate = new VolleyDelegate();
		delegate.addRequest(mContext, new ResponseCallback()
		{
			@Override
			public void onSuccess(String result)
			{
				dismissProgressDialog();
				
				PreviewReusmeInfo = JSON.parseObject(result, PreviewResumeModel.class);
				setTitleValue(PreviewReusmeInfo.realname + "的简历");
				setViewData();
			}
			
			@Override
			public void onFail(NetError err)
			{
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		} , "getCompleteResumeInfo", objParam.toJSONString());
	}
	
	protected void setViewData()
	{
		mResumeNameTv.setText(PreviewReusmeInfo.resumetitle);
		
		StringBuffer buffer = new StringBuffer();
		// Lookup tables are 0-based while the codes are not: workexperience 1 reads WORK_EXP[0],
		// and sex is shifted by +1, so sex 0 reads SEX_ARRAY[1] and sex -1 reads SEX_ARRAY[0].
		buffer.append(PreviewReusmeInfo.realname).append("(" + AppConfig.WORK_EXP[PreviewReusmeInfo.workexperience-1] + ")\n\n").append(AppConfig.SEX_ARRAY[PreviewReusmeInfo.sex + 1] + "|" + PreviewReusmeInfo.birthday + "\n\n");
		// Contact lines are left out when the value is null or empty, so the text has no blank
		// "label:" entries.
		if(PreviewReusmeInfo.locationcity!=null && !"".equals(PreviewReusmeInfo.locationcity))
		{
			buffer.append("居住地：" + PreviewReusmeInfo.locationcity + "\n\n");
		}
		if(PreviewReusmeInfo.city!=null && !"".equals(PreviewReusmeInfo.city))
		{
			buffer.append("户口：" + PreviewReusmeInfo.city + "\n\n");
		}
		if(PreviewReusmeInfo.mobile!=null && !"".equals(PreviewReusmeInfo.mobile))
		{
			buffer.append("手机号：" + PreviewReusmeInfo.mobile + "\n\n");
		}
		if(PreviewReusmeInfo.email!=null && !"".equals(PreviewReusmeInfo.email))
		{
			buffer.append("邮箱：" + PreviewReusmeInfo.email + "\n\n");
		}
		// jobstatus 0 means no status, so the line is omitted; status 1 reads JOB_STATUS[0].
		if(PreviewReusmeInfo.jobstatus>0){
			buffer.append("求职状态：" + AppConfig.JOB_STATUS[PreviewReusmeInfo.jobstatus-1]+"\n");
		}
		
		mPersonalInfoTv.setText(buffer);
		
		StringBuffer buffer2 = new StringBuffer();
		
		int i;
		StringBuffer intension = new StringBuffer();
		int size = PreviewReusmeInfo.jobintentionitems.size();
		// Position names are joined with commas and no trailing one; for ["A", "B"] the result is
		// "A,B".
		for (i = 0; i < size; i++)
		{
			if(i == size-1)
			{
				intension.append(PreviewReusmeInfo.jobintentionitems.get(i).PositionName);
			}
			else{
				intension.append(PreviewReusmeInfo.jobintentionitems.get(i).PositionName + ",");
			}
		}
		String worktype = "";
		// worktype 0 leaves the label empty; otherwise worktype 1 reads JOB_TYPE[0].
		if(PreviewReusmeInfo.worktype != 0){
			worktype = AppConfig.JOB_TYPE[PreviewReusmeInfo.worktype - 1];
		}
		
		String salary = "";
		if(PreviewReusmeInfo.expectedsalary!=0)
		{
			salary = AppConfig.SALARY_ARRAY[PreviewReusmeInfo.expectedsalary-1];
		}
		
		buffer2.append("工作类型：" + worktype+"\n\n").append("地区：" + PreviewReusmeInfo.intentioncity + "\n\n").append("职位：" + intension + "\n\n");
		
		// The salary line appears only for a non-zero code, matching the empty label left above.
		if(PreviewReusmeInfo.expectedsalary>0){
			buffer2.append("期望薪水: " + salary + "\n");
		}
		
		mIntensionTv.setText(buffer2);
		
		ArrayList<WorkExperenceModel> worklists = PreviewReusmeInfo.worklists;
		// Each entry becomes its own TextView appended to the section layout, so this method adds
		// views again if it runs twice.
		for (i = 0,size = worklists.size(); i < size; i++)
		{
			StringBuffer buffer4 = new StringBuffer();
			
			TextView textView = new TextView(mContext);
			textView.setTextColor(Color.BLACK);
			buffer4.append("工作时间：" + worklists.get(i).startyear + "年" + worklists.get(i).startmonth + "月至" + worklists.get(i).endyear + "年" + worklists.get(i).endmonth + "月\n\n")
			.append("公司名称：" + worklists.get(i).companyname + "\n\n")
			.append("职位：" + worklists.get(i).positionname + "\n\n")
			.append("工作描述：" + worklists.get(i).introduce + "\n\n\n");
			
			textView.setText(buffer4);
			mWorkExperenceLayout.addView(textView);
		}
		
		
		ArrayList<EducationModel> educationlists = PreviewReusmeInfo.educationexperience;
		for (i = 0,size = educationlists.size(); i < size; i++)
		{
			StringBuffer buffer4 = new StringBuffer();
			TextView textView = new TextView(mContext);
			textView.setTextColor(Color.BLACK);
			textView.setTextColor(Color.BLACK);
			// A level of 0 is treated as level 1, and the model entry itself is overwritten with
			// 1.
			if(educationlists.get(i).educationallevel==0){
				educationlists.get(i).educationallevel = 1;
			}
			// Look up the education label whose mapped level matches
			String keyString = "";
			// The loop stops on the first key whose mapped value equals the level. If none
			// matches, keyString keeps the last key visited, or "" for an empty map.
			for(Iterator<String> it=AppConfig.getEducationMap().keySet().iterator();it.hasNext();){
				keyString = it.next();
			    int level = AppConfig.getEducationMap().get(keyString);
				if(level==educationlists.get(i).educationallevel){
					break;
				}
			}
			buffer4.append("时间：" + educationlists.get(i).startyear + "年" + educationlists.get(i).startmonth + "月至" + educationlists.get(i).endyear + "年" + educationlists.get(i).endmonth + "月\n\n")
			.append("学校：" + educationlists.get(i).schoolname + "\n\n")
			.append("学历：" + keyString + "\n\n")
			.append("专业：" + educationlists.get(i).profession + "\n\n\n");
			
			textView.setText(buffer4);
			mEducationLayout.addView(textView);
		}
		
		ArrayList<SkillModel> skilllists = PreviewReusmeInfo.professionskill;
		String skill = "";
		for (i = 0,size = skilllists.size(); i < size; i++)
		{
			StringBuffer buffer4 = new StringBuffer();
			
			TextView textView = new TextView(mContext);
			textView.setTextColor(Color.BLACK);
			
			// A level of 0 keeps the label from the previous skill, or "" for the first.
			if(skilllists.get(i).level != 0)
			{
				skill = AppConfig.USER_LEVEL[skilllists.get(i).level - 1];
			}
			buffer4.append("技能名称：" + skilllists.get(i).skillname + "\n")
				.append("熟练度：" + skill + "\n")
				.append("说明：" + skilllists.get(i).introduce + "\n");
			
			textView.setText(buffer4);
			mSkillLayout.addView(textView);
		}
		
		
		ArrayList<SchoolModel> schoollists = PreviewReusmeInfo.inschoolinformation;
		String category = "";
		for (i = 0,size = schoollists.size(); i < size; i++)
		{
			StringBuffer buffer4 = new StringBuffer();
			
			TextView textView = new TextView(mContext);
			textView.setTextColor(Color.BLACK);
			
			// Category 0 keeps the label from the previous entry; code 1 reads PROJECT_TYPE[0].
			if(schoollists.get(i).category != 0)
			{
				category = AppConfig.PROJECT_TYPE[schoollists.get(i).category - 1];
			}
			
			buffer4.append("类别：" + category + "\n").append("项目：" + schoollists.get(i).title + "\n").append("说明：" + schoollists.get(i).introduce + "\n");
			
			textView.setText(buffer4);
			mSchoolLayout.addView(textView);
		}
		
		
		ArrayList<LanguageModel> languagelists = PreviewReusmeInfo.languageability;
		for (i = 0,size = languagelists.size(); i < size; i++)
		{
			StringBuffer buffer4 = new StringBuffer();
			TextView textView = new TextView(mContext);
			textView.setTextColor(Color.BLACK);
			
			// This reuses the category variable from the in-school section, so a level of 0 shows
			// the last label set there.
			if(languagelists.get(i).level != 0)
			{
				category = AppConfig.USER_LEVEL[languagelists.get(i).level - 1];
			}
			buffer4.append("语言类别：" + languagelists.get(i).languagename + "\n\n")
				.append("掌握程度：" + category + "\n\n").append("描述：" + languagelists.get(i).introduce + "\n\n\n");
			
			textView.setText(buffer4);
			mLanguageLayout.addView(textView);
		}
	}
	

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.resume_detail_send_msg:
				sendMsg();
				break;
			case R.id.resume_detail_invait_interview:
				invaitInterview();
				break;
			case R.id.resume_detail_resume:
				if("1".equals(getIntent().getStringExtra("type")))
				{
					refuseResume();
				}
				else if("2".equals(getIntent().getStringExtra("type")))
				{
					collectResume();
				}
				else if("3".equals(getIntent().getStringExtra("type")))
				{
					unCollectResume();
				}
				break;
		}
	}

	private void unCollectResume()
	{
		JSONObject objParam = new JSONObject();
		objParam.put("resumecode", getIntent().getStringExtra("resumecode"));
		// Here companycode comes from the intent extras, unlike initData and refuseResume, which
		// read stored config.
		objParam.put("companycode", getIntent().getStringExtra("companycode"));

		showProgressDialog();
		VolleyDelegate delegate = new VolleyDelegate();
		delegate.addRequest(mContext, new ResponseCallback()
		{
			@Override
			public void onSuccess(String result)
			{
				dismissProgressDialog();
				
				ToastUtils.showMessage(mContext, "取消收藏成功");
				// The button is disabled after success so the same action cannot be sent twice
				// from this screen.
				mResumeTv.setEnabled(false);
			}
			
			@Override
			public void onFail(NetError err)
			{
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		} , "deleteCollectResume", objParam.toJSONString());
	}

	private void collectResume()
	{
		JSONObject objParam = new JSONObject();
		objParam.put("resumecode", getIntent().getStringExtra("resumecode"));
		objParam.put("companycode", getIntent().getStringExtra("companycode"));

		showProgressDialog();
		VolleyDelegate delegate = new VolleyDelegate();
		delegate.addRequest(mContext, new ResponseCallback()
		{
			@Override
			public void onSuccess(String result)
			{
				dismissProgressDialog();
				
				ToastUtils.showMessage(mContext, "收藏成功");
				mResumeTv.setEnabled(false);
			}
			
			@Override
			public void onFail(NetError err)
			{
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		} , "saveCollectResume", objParam.toJSONString());
	}

	private void refuseResume()
	{
		JSONObject objParam = new JSONObject();
		// Refusal is keyed by apid alone plus the stored company code; resumecode is not sent.
		objParam.put("apid", getIntent().getStringExtra("apid"));
		objParam.put("companycode", ConfigUtils.getCompCode(mContext));

		showProgressDialog();
		VolleyDelegate delegate = new VolleyDelegate();
		delegate.addRequest(mContext, new ResponseCallback()
		{
			@Override
			public void onSuccess(String result)
			{
				dismissProgressDialog();
				
				ToastUtils.showMessage(mContext, "拒绝成功");
				mResumeTv.setEnabled(false);
			}
			
			@Override
			public void onFail(NetError err)
			{
				dismissProgressDialog();
				ToastUtils.showMessage(mContext, err.ErrorMsg);
			}
		} , "refuseResume", objParam.toJSONString());
	}

	/**
	 * Forwards the incoming extras plus the candidate's name. Before the load finishes, realname
	 * is whatever a fresh PreviewResumeModel holds.
	 */
	private void invaitInterview()
	{
		Bundle bundle = getIntent().getExtras();
		bundle.putString("interviewer", PreviewReusmeInfo.realname);
		IntentUtil.redirect(mContext, CompInterviewInvaitActivity.class, bundle);
	}

	/**
	 * The message screen gets exactly the extras this screen was started with.
	 */
	private void sendMsg()
	{
		IntentUtil.redirect(mContext, CompSendMsgActivity.class, getIntent().getExtras());
	}
}
