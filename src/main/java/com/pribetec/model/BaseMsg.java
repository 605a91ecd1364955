/*
 * Message or notification entry whose fields are filled from capitalised JSON keys through
 * fastjson annotations.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class BaseMsg extends BaseModel {

	private static final long serialVersionUID = 322292773154979333L;

	@JSONField(name = "MsgTitle")
	public String title;
	
	@JSONField(name = "MsgDesc")
	public String msgDesc;
	
	@JSONField(name = "Time")
	public String time;
	
	/**
	 * Has no JSONField name, so fastjson matches it by the key id.
	 */
	public int id;

	@JSONField(name = "NotifyID")
	public String notifyID;
	
	@JSONField(name = "NotifyMsgType")
	public int notifyMsgType;
}
