/*
 * One recruitment notice read from JSON, combining notice fields such as title, count, validity
 * and requirement with the hiring company's profile fields. Each annotated field reads the
 * lowercase key named in its annotation.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class RecruitInfoModel extends BaseModel {


	/**
	 * 职位
	 */
	private static final long serialVersionUID = -6373541452469785023L;

	// 招聘id
	@JSONField(name = "id")
	public int RecruidId;

	// 招聘标题
	@JSONField(name = "title")
	public String RecruitTitle;

	// 行业类别
	@JSONField(name = "tradename")
	public String IndustryType;

	// 所在地
	@JSONField(name = "city")
	public String City;
	
	/**
	 * Read from citycode, alongside the display name held in City.
	 */
	@JSONField(name = "citycode")
	public String CityCode;

	// 招聘人数
	@JSONField(name = "number")
	public String RecruitNum;

	// 是否显示
	@JSONField(serialize = false)
	public boolean isShow = false;

	// 公司名称
	@JSONField(name = "companyname")
	public String CompName;

	// 联系人
	@JSONField(name = "contacter")
	public String CompContactName;

	// 电话
	@JSONField(name = "contacterphone")
	public String CompPhone;

	@JSONField(name = "fax")
	public String CompFax;

	// 地址
	@JSONField(name = "address")
	public String CompAddress;

	@JSONField(name = "contacteremail")
	public String CompEmail;

	/**
	 * Company code, read from the same key CompanyInfoModel uses for CompId.
	 */
	@JSONField(name = "companycode")
	public String CompId;

	/**
	 * Read as an int, while most company fields here are strings.
	 */
	@JSONField(name = "companytype")
	public int CompType;

	@JSONField(name = "introduction")
	public String CompInstroduce;

	// 截止时间
	@JSONField(name = "validity")
	public int EffectiveDay;

	// 要求
	@JSONField(name = "requirement")
	public String JobRequire;

	
}
