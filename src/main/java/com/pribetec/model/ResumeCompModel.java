/*
 * Holds one string per resume section, seven in all, from job intention to personal resume; the
 * class has no logic.
 */
package com.pribetec.model;

import com.pribetec.BaseModel;

public class ResumeCompModel extends BaseModel {

	/**
	 * 简历完整项(ResumeCompModel)
	 */
	private static final long serialVersionUID = 4617872834287286317L;

	/** 求职意向 */
	public String jobintention;

	/** 工作经历 */
	public String workexperience;

	/** 教育经历 */
	public String educationexperience;

	/** 语言能力 */
	public String languageability;

	/** 职业技能 */
	public String professionskill;

	/** 在校信息 */
	public String inschoolinformation;

	/** 个人简历 */
	public String resume;
	

}
