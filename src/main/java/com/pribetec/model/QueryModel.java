/*
 * Pairs display text with an integer ResId; same shape as MoreModel.
 */
package com.pribetec.model;

import com.pribetec.BaseModel;

public class QueryModel extends BaseModel {

	/**
	 * (更多选择model)
	 */
	private static final long serialVersionUID = -695129239887998790L;
	
	public String TextValue;
	
	public int ResId;

}
