/*
 * One professional skill of a resume with name, level, description and order index.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class SkillModel extends BaseModel {

	/**
	 * (专业技能)
	 */
	private static final long serialVersionUID = -6373541452469725023L;

	public String introduce;

	public int level;

	public int psid;

	public String resumecode;
	
	public String skillname;

	public int sortindex;

	public String uid;
	
	/**
	 * Edit flag that fastjson does not serialise.
	 */
	@JSONField(serialize = false)
	public boolean isEdit;
	

}
