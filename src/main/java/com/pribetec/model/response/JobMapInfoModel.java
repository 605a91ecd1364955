/*
 * One job placed on a map, with double map_x and map_y coordinates and salary and workexperience
 * as ints.
 */
package com.pribetec.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class JobMapInfoModel extends BaseModel {
	
	private static final long serialVersionUID = 9028173951928171846L;
	public String city;
	public String companycode;
	public String companyname;
	public String positioncode;
	public String positionname;
	public double map_x;
	public double map_y;
	public int salary;
	public int workexperience;
	/**
	 * serialize = false keeps isCheck out of fastjson output.
	 */
	@JSONField(serialize = false)
	public boolean isCheck;
	
}
