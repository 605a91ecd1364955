/*
 * One campus record of a resume, with category, title, description, start and end year and month,
 * and order index.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class SchoolModel extends BaseModel {

	/**
	 * 在校信息(SchoolModel)
	 */
	private static final long serialVersionUID = -6373541452469725023L;

	public int category;

	public int endmonth;

	public int endyear;

	public String introduce;
	
	/**
	 * Excluded from JSON output by fastjson.
	 */
	@JSONField(serialize = false)
	public boolean isEdit;
	

	public int isiid;

	public String resumecode;

	public int sortindex;

	public int startmonth;
	
	public int startyear;

	public String title;

	public String uid;
	

}
