/*
 * One collected position as returned by the server, with fastjson renaming keys such as cpid to
 * CollectId and city to WorkCity; Salary is decoded as an int.
 */
package com.pribetec.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class CollectPosInfoRes extends BaseModel {

	private static final long	serialVersionUID	= 6525800595069420015L;

	@JSONField(name = "cpid")
	public int					CollectId;

	@JSONField(name = "companycode")
	public String				CompanyCode;

	@JSONField(name = "positionname")
	public String				PositionName;

	@JSONField(name = "positioncode")
	public String				PositionCode;

	@JSONField(name = "salary")
	public int					Salary;
	@JSONField(name = "city")
	public String				WorkCity;

	@JSONField(name = "addtime")
	public String				AddTime;

	@JSONField(name = "companyname")
	public String				CompanyName;

	public boolean isCheck;
	
}
