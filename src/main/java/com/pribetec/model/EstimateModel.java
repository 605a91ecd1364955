/*
 * One rating item linking an evaluation code and a property code to a name and an integer score
 * that starts at 0.
 */
package com.pribetec.model;

import com.pribetec.BaseModel;

public class EstimateModel extends BaseModel {

	/**
	 * (评价项)
	 */
	private static final long serialVersionUID = -3962035774207122802L;
	
	/** 评论编码   */
	public String evaluationcode;
	
	/**  评论项标编码*/
	public String propertycode;
	
	/** 名称  */
	public String propertyname;
	
	/** 评价分数  */
	public int average = 0;
	
}
