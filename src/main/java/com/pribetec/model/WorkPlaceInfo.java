/*
 * One item of a categorised list: an id, category id and name, edit time and title, each bound
 * from the JSON key named in its annotation.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class WorkPlaceInfo extends BaseModel {


	/**
	 * (工作地点)
	 */
	private static final long serialVersionUID = -1045291687673937404L;
	
	@JSONField(name = "newsid")
	public String JobInfoChildId;
	/**
	 *  分类ID
	 */
	@JSONField(name = "category")
	public String JobInfoGroupType;

	/**  分类名称*/
	@JSONField(name = "categoryname")
	public String JobInfoGroupName;

	/**发表时间*/
	@JSONField(name = "edittime")
	public String EditTime;
	
	/**标题*/
	@JSONField(name = "title")
	public String JobInfoChildTitle;


}
