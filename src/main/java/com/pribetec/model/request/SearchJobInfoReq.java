/*
 * Job-search request whose Java field names differ from the wire keys; each fastjson @JSONField
 * name binds a field to its lowercase key, so PersonalSalary travels as salary and ReleaseTime as
 * validity.
 */
package com.pribetec.model.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class SearchJobInfoReq extends BaseModel {

	private static final long serialVersionUID = -4798324796345420443L;
	
	@JSONField(name="citycode")
	public String			CityCode;
	@JSONField(name="parentcode")
	public String			parentCode;
	@JSONField(name="salary")
	public int				PersonalSalary;
	@JSONField(name="educationallevel")
	public int				EducationLevel;
	@JSONField(name="validity")
	public int 				ReleaseTime;
	@JSONField(name="pageindex")
	public int				PageIndex;
	@JSONField(name="tradecode")
	public String			TradeCode;
	@JSONField(name="keywords")
	public String 			KeyWords;
	@JSONField(name="positioncode")
	public String			PositionCode;
	public String			PositionName;
}
