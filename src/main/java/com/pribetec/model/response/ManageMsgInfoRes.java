/*
 * One message tied to a company: fastjson maps mid to MsgId, message to MsgContent and sendtime to
 * MsgSendTime, and mid and sendtime arrive as strings here, unlike the int and long in
 * LetterListModel.
 */
package com.pribetec.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class ManageMsgInfoRes extends BaseModel {

	private static final long	serialVersionUID	= 6525800595069420015L;

	@JSONField(name = "mid")
	public String					MsgId;

	@JSONField(name = "message")
	public String 				MsgContent;

	@JSONField(name = "companycode")
	public String				CompanyCode;

	@JSONField(name = "companyname")
	public String				CompanyName;

	@JSONField(name="sendtime")
	public String 				MsgSendTime;
}
