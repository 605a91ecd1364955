/*
 * One option pairing display text with an integer ResId.
 */
package com.pribetec.model;

import com.pribetec.BaseModel;

public class MoreModel extends BaseModel {

	/**
	 * (更多选择model)
	 */
	private static final long serialVersionUID = -695129239887998790L;

	public String TextValue;
	
	public int ResId;

}
