/*
 * One work history entry of a resume with company, position, dates, description and order index.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class WorkExperenceModel extends BaseModel {

	/**
	 * (工作经历)
	 */
	private static final long serialVersionUID = -6373541452469725023L;

	public String companyname;

	public int endmonth;

	public int endyear;

	public String introduce;
	
	@JSONField(serialize = false)
	public boolean isEdit;

	public String positionname;
	
	public String resumecode;

	/**
	 * A string here, while the other resume entry models use an int sortindex.
	 */
	public String sortindex;

	public int startmonth;
	
	public int startyear;
	
	public int weid;
	
	public String uid;

}
