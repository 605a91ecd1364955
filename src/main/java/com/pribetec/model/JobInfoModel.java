/*
 * One job posting as parsed from JSON: fastjson binds each annotated field to the lowercase key in
 * its annotation, while JobId and positionurl have no annotation and bind by their own names.
 * Salary, education level and recruit count are held as ints.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class JobInfoModel extends BaseModel {

	/**
	 * 职位
	 */
	private static final long serialVersionUID = 322292773154979433L;

	public int JobId;

	@JSONField(name = "positioncode")
	public String JobCode;
	
	@JSONField(name = "positionname")
	public String JobName;

	// 发布日期
	@JSONField(name = "edittime")
	public String ReleaseTime;

	// 工作地点
	@JSONField(name = "city")
	public String WorkCity;

	@JSONField(name = "district")
	public String WorkArea;
	
	public String positionurl;

	// 职位薪水
	@JSONField(name = "salary")
	public int JobSalary;

	// 学历
	@JSONField(name = "educationallevel")
	public int EducationLevel;
	// 招聘人数
	@JSONField(name = "recruitnum")
	public int RecruitNum;

	// 岗位描述
	@JSONField(name = "introduce")
	public String JobDes;

}
