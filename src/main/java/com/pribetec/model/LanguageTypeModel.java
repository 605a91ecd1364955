/*
 * One language option as a code and name pair, plus a selection flag that fastjson does not
 * serialise.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class LanguageTypeModel extends BaseModel {

	/**
	 * (语言分类)
	 */
	private static final long serialVersionUID = -6278298068848749125L;

	public String configcode;

	public String configname;
	
	@JSONField(serialize = false)
	public boolean ischeck;

	
}
