/*
 * One industry entry read from the configcode and configname JSON keys, with a local check flag
 * left out of serialisation.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class IndustryInfoModel extends BaseModel {

	private static final long serialVersionUID = 11281846506473657L;
	@JSONField(name = "configcode")
	public String IndustryCode;
	@JSONField(name = "configname")
	public String IndustryName;
	@JSONField(serialize = false)
	public boolean ischeck = false;

}
