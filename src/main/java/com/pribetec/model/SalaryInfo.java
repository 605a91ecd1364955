package com.pribetec.model;

import com.pribetec.BaseModel;

/**
 * 工资信息
 */
public class SalaryInfo extends BaseModel{

	/**
	 * 工资信息
	 */
	private static final long serialVersionUID = 5450325494805880879L;
	
	//姓名
	public String realname;
	//缴费时间
	public String paytime;
	//工资
	public String salary;
}
