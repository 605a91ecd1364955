/*
 * Plain data holder for one advertisement: a title and a web address string.
 */
package com.pribetec.model;

import com.pribetec.BaseModel;

public class AdvModel extends BaseModel {


	/**
	 * (广告model)
	 */
	private static final long serialVersionUID = -1524746436285440456L;

	/**广告标题*/
	public String title;
	
	public String weburl;
}
