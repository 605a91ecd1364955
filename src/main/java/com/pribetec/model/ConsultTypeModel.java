/*
 * One article category: its code, display name and a boolean selection flag.
 */
package com.pribetec.model;

import com.pribetec.BaseModel;

public class ConsultTypeModel extends BaseModel {

	/**
	 * (咨询分类)
	 */
	private static final long serialVersionUID = 3770852278963894284L;
	/**
	 *  编码
	 */
	public String configcode;

	public String configname;
	
	public boolean isCheckd;
	
	
}
