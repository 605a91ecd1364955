/*
 * One education entry of a resume, with school, major, level, start and end year and month, and
 * order index.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class EducationModel extends BaseModel {

	/**
	 * (教育背景)
	 */
	private static final long serialVersionUID = -6373541452469725023L;

	public int educationallevel;

	public int eeid;

	public int endmonth;

	public int endyear;

	public String introduce;
	
	/**
	 * Edit-state flag that serialize false keeps out of JSON output.
	 */
	@JSONField(serialize = false)
	public boolean isEdit;
	
	public String  profession;
	
	public String  professioncode;
	
	public String resumecode;

	public String schoolname;

	public int sortindex;

	public int startmonth;
	
	public int startyear;

	public String uid;

}
