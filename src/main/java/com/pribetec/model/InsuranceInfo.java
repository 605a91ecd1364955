package com.pribetec.model;

import com.pribetec.BaseModel;

/**
 * 保险信息
 */
public class InsuranceInfo extends BaseModel{

	/**
	 * 保险信息
	 */
	private static final long serialVersionUID = 5450325494805880879L;
	
	//姓名
	public String realname;
	//缴费时间
	public String paytime;
	//缴费状态
	public String status;
}
