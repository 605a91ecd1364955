/*
 * Filter values for a map search: city, education level, job category, salary, trade and validity,
 * all as plain fields.
 */
package com.pribetec.model;

import com.pribetec.BaseModel;

public class MapSearchModel extends BaseModel {

	/**
	 * 地图搜索
	 */
	private static final long serialVersionUID = 5208933642904635896L;
	
	/** 城市编码 */
	public String citycode;
	
	/**   学历*/
	public int educationallevel;
	
	/** 点击工作类别子项 */
	public String parentcode;
	
	/** 工作类别编码 */
	public String positioncode;
	
	/** 薪水*/
	public int salary;
	
	/**行业编号 */
	public String tradecode;
	
	/** 截止时间*/
	public int validity;
	

}
