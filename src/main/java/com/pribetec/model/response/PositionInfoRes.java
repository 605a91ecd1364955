/*
 * Positions grouped under one parent: the parentcode and parentname keys fill ParentCode and
 * ParentName, and positionlist fills a list of PositionInfoModel.
 */
package com.pribetec.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;
import com.pribetec.model.PositionInfoModel;

import java.util.ArrayList;

public class PositionInfoRes extends BaseModel {

	private static final long			serialVersionUID	= 11281846506473657L;

	@JSONField(name = "parentcode")
	public String						ParentCode;			// tradecode   parentcode

	@JSONField(name = "parentname")
	public String						ParentName;			// tradename

	@JSONField(name = "positionlist")
	public ArrayList<PositionInfoModel>	PositionLists;
}
