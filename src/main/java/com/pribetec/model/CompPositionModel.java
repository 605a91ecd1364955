/*
 * One company position row with its code, name, status text, status number and edit time.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class CompPositionModel extends BaseModel {
	
	/**
	 * 感兴趣的信息
	 */
	private static final long serialVersionUID = -2635360310851984831L;
	
	public String positioncode;

	public String positionname;
	
	public String statusname;
	
	public long edittime;
	
	/**
	 * 职位状态,0未开放,1进行中,2已暂停
	 */
	public int status;
	
	
	/**
	 * Selection flag; serialize false keeps it out of JSON output.
	 */
	@JSONField(serialize = false)
	public boolean isCheck;
	

}
