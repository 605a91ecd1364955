/*
 * Plain fields for one article in a list: id, title, body, category, clicks, comment count, time
 * and picture, with no logic.
 */
package com.pribetec.model;

import com.pribetec.BaseModel;

public class ConsultListModel extends BaseModel {

	/**
	 * (资讯列表)
	 */
	private static final long serialVersionUID = 3770852271963894284L;
	
	/**
	 * Numeric id, while the comment count below is kept as a string.
	 */
	public int cid;
	/**
	 *  标题
	 */
	public String title;

	/** 咨询内容 */
	public String newscontent;

	/** 分类 */
	public String configname;
	
	/** 活跃度 */
	public int clicknum;
	
	/** 评论数 */
	public String commentcount;

	/** 发表时间 */
	public String edittime;
	
	/** 图片 */
	public String picurl;
	
	
	
}
