/*
 * Holds four city names as strings in fixed slots, first through fourth, with no list or logic.
 */
package com.pribetec.model;

import com.pribetec.BaseModel;

public class HotCityInfo extends BaseModel {


	/**
	 * (全国热门城市)
	 */
	private static final long serialVersionUID = 3703197282745713290L;
	/**
	 * 第一
	 */
	public String FirstCity;
	/**
	 * 第二
	 */
	public String SecondCity;
	/**
	 * 第三
	 */
	public String ThirdCity;
	/**
	 * 第四
	 */
	public String FouthCity;
	



}
