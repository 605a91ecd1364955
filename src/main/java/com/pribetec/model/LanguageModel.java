/*
 * One language skill entry of a resume, with name, code, level fields, description and order
 * index.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class LanguageModel extends BaseModel {

	/**
	 * (语言)
	 */
	private static final long serialVersionUID = -6373541452469725023L;

	public String introduce;

	public String languagecode;

	public int languagelevelid;

	public String languagename;
	
	public int level;

	public String resumecode;
	
	public int sortindex;

	public String uid;
	
	/**
	 * Edit flag kept out of JSON output.
	 */
	@JSONField(serialize = false)
	public boolean isEdit;
	

}
