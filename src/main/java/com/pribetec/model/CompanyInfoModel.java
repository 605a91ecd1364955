/*
 * Company profile as parsed from JSON: each annotated field takes its value from the lowercase key
 * named in its annotation, so a Java field can be renamed without touching the JSON, while
 * changing a key string changes which value is read. The picture, site and coordinate fields have
 * no annotation and bind by their own names.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class CompanyInfoModel extends BaseModel {

	private static final long serialVersionUID = 1572120027880717167L;
	@JSONField(name = "companycode")
	public String CompId;
	@JSONField(name = "companyname")
	public String CompName;
	@JSONField(name = "companytype")
	public int CompType;
	// 所在地
	@JSONField(name = "city")
	public String City;
	// 行业类别
	@JSONField(name = "tradename")
	public String IndustryType;
	// 联系人
	@JSONField(name = "contacter")
	public String CompContactName;
	// 简介
	@JSONField(name = "introduction")
	public String CompInstroduce;
	// 电话
	@JSONField(name = "contacterphone")
	public String CompPhone;
	// 地址
	@JSONField(name = "address")
	public String CompAddress;
	
	@JSONField(name = "fax")
	public String CompFax;
	
	@JSONField(name = "contacteremail")
	public String CompEmail;
	
	@JSONField(name = "contactermobile")
	public String contactMobile;
	//企业图片
	public String picurl;

	public String companyurl;
	
	public double map_x;
	
	public double map_y;

}
