/*
 * Record of one application, read from JSON keys through fastjson names, nesting the company and
 * the job it refers to.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

//投递简历
public class ApplyRecordInfo extends BaseModel {

	private static final long serialVersionUID = 2124215785937918897L;

	@JSONField(name = "addtime")
	public String ApplyTime;

	@JSONField(name = "applycount")
	public String ApplyPersonNum;

	@JSONField(name = "companyinfo")
	public CompanyInfoModel CompanyInfo;

	@JSONField(name = "jobinfo")
	public JobInfoModel JobInfo;

}
