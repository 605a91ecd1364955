package com.pribetec.model;

import com.pribetec.BaseModel;

/**
 * 公积金信息
 */
public class FundInfo extends BaseModel{

	/**
	 * 公积金信息
	 */
	private static final long serialVersionUID = 5450325494805880879L;
	
	//姓名
	public String realname;
	//缴费时间
	public String paytime;
	//缴费状态
	public String status;
}
