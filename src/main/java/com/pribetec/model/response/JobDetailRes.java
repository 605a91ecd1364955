/*
 * Job detail response: the jobinfo and companyinfo keys decode into one JobInfoModel and one
 * CompanyInfoModel, and data into a list of further JobInfoModel entries.
 */
package com.pribetec.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;
import com.pribetec.model.CompanyInfoModel;
import com.pribetec.model.JobInfoModel;

import java.util.ArrayList;

public class JobDetailRes extends BaseModel {

	private static final long				serialVersionUID	= 7582508035259479166L;

	@JSONField(name = "jobinfo")
	public JobInfoModel						JobInfo;

	@JSONField(name = "companyinfo")
	public CompanyInfoModel					CompInfo;

	@JSONField(name = "data")
	public ArrayList<JobInfoModel>			PositionLists;
}
