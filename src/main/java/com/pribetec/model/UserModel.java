/*
 * One user's profile and counters as read from JSON: id, name, sex, experience, email and mobile
 * as strings, plus counts of collected jobs, applications and resume views as ints. Each field
 * takes the key named in its annotation.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class UserModel extends BaseModel {

	/**
	 * 用户
	 */
	private static final long serialVersionUID = 1541470238200753568L;

	@JSONField(name = "uid")
	public String UserId;
	
	@JSONField(name = "realname")
	public String UserName;
	
	@JSONField(name = "sex")
	public String Sex;
	
	@JSONField(name = "workexperience")
	public String WorkExperience;
	
	@JSONField(name = "email")
	public String EmailStr;
	
	@JSONField(name = "mobile")
	public String PhoneNo;
	
	@JSONField(name = "collectionnum")
	public int CollectJobNum;
	
	@JSONField(name = "applynum")
	public int ApplyJobNum;
	
	@JSONField(name = "brownnum")
	public int ResumeBrowseNum;
}
