/*
 * Work-group record decoded with fastjson, where each @JSONField name binds a lowercase server key
 * to a capitalised field, for example introduction to Instroduce, age to AgeRequire and
 * educationlevel to EduLevelRequire. It gathers posting text (title, require, welfare, duty),
 * contact details, a location down to province, city and district, map coordinates with a zoom
 * level, an image path and an image list.
 */
package com.pribetec.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

import java.util.ArrayList;

public class DoWorkListModelRes extends BaseModel {

	private static final long	serialVersionUID	= -4926348146062904054L;

	@JSONField(name = "title")
	public String				WorkTitle;

	@JSONField(name = "sex")
	public String				Sex;

	@JSONField(name = "salary")
	public String				Salary;

	@JSONField(name = "workgroupcode")
	public String				WorkGroupCode;

	@JSONField(name = "companyname")
	public String				CompName;

	@JSONField(name = "edittime")
	public String				EditTime;

	@JSONField(name = "age")
	public String				AgeRequire;

	@JSONField(name = "educationlevel")
	public String				EduLevelRequire;

	@JSONField(name = "recruitnum")
	public int					RecruitNum;

	@JSONField(name = "workaddress")
	public String				WorkAddress;

	@JSONField(name = "introduction")
	public String				Instroduce;

	@JSONField(name = "require")
	public String				Require;

	@JSONField(name = "welfare")
	public String				Welfare;

	@JSONField(name = "duty")
	public String				Duty;

	/**
	 * map_y and map_x are both decoded as doubles, with MapY declared before MapX.
	 */
	@JSONField(name = "map_y")
	public double				MapY;

	@JSONField(name = "map_x")
	public double				MapX;

	@JSONField(name = "zoomlevel")
	public int					ZoomLevel;

	@JSONField(name = "qq")
	public String				QQ;

	@JSONField(name = "phone")
	public String				Phone;

	/**
	 * The data key holds a list of strings, stored in mImgLists.
	 */
	@JSONField(name = "data")
	public ArrayList<String>	mImgLists;

	@JSONField(name = "wcount")
	public int					WorkCount;

	@JSONField(name = "imagepath")
	public String				ImagePath;

	@JSONField(name = "province")
	public String				Province;

	public String				workgroupurl;

	@JSONField(name = "city")
	public String City;

     @JSONField(name = "district")
	public String District;
}
