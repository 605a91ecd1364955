/*
 * One saved job entry: an id and a time read from JSON keys, and the job it points to.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class CollectJobInfoModel extends BaseModel {

	/**
	 * (收藏招聘信息)
	 */
	private static final long serialVersionUID = 9042705784984437254L;

	@JSONField(name = "cpid")
	public String CollectId;

	@JSONField(name = "addtime")
	public String CollectTime;
	
	public JobInfoModel JObInfo;
	
	

}
