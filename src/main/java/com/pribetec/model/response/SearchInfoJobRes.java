/*
 * One search hit pairing a JobInfoModel and a CompanyInfoModel under the jobinfo and companyinfo
 * keys, like JobDetailRes without its data list, plus an isCheck flag.
 */
package com.pribetec.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;
import com.pribetec.model.CompanyInfoModel;
import com.pribetec.model.JobInfoModel;

public class SearchInfoJobRes extends BaseModel {

	private static final long				serialVersionUID	= 7582508035259479166L;

	@JSONField(name = "jobinfo")
	public JobInfoModel						JobInfo;

	@JSONField(name = "companyinfo")
	public CompanyInfoModel					CompInfo;
	
	public boolean isCheck;
}
