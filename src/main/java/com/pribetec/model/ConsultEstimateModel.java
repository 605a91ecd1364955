/*
 * One reply to an article comment, with the replier, reply text, avatar, time and the comment it
 * answers, all held as strings.
 */
package com.pribetec.model;

import com.pribetec.BaseModel;

public class ConsultEstimateModel extends BaseModel {

	/**
	 * (咨询回复)
	 */
	private static final long serialVersionUID = -8690351162688200789L;
	
	/** 评论id */
	public String rid;
	
	/** 回复人 */
	public String replyuser;
	
	/** 回复内容 */
	public String replycontent;

	/** 头像 */
	public String headurl;

	/** 评论时间 */
	public String edittime;
	
	/** 回复的评论id */
	public String sortindex;
	
	/** 回复 */
	public String byreplyuser;
	
	
	
}
