/*
 * Plain data holder for one titled address point, with a numeric type code and two map
 * coordinates.
 */
package com.pribetec.model;

import com.pribetec.BaseModel;

public class AddrModel extends BaseModel {
	/**
	 * (地址model)
	 */
	private static final long serialVersionUID = 3537168389945731323L;
	public String title;
	/**
	 * 1：景点2:餐饮;3:交通;4:购物;5：住宿,10渝中，11南岸,12:江北
	 */
	public int type;
	
	public double map_x;
	
	public double map_y;

}
