/*
 * Personal part of a resume, keyed by uid and resumecode: name, int sex, birthday, mobile,
 * province, city and district with their codes, and an int workexperience.
 */
package com.pribetec.model.response;

import com.pribetec.BaseModel;

public class ResumePersonInfo extends BaseModel {

	private static final long		serialVersionUID	= -3387822645569016423L;
	
	public String					uid;

	public String					resumecode;

	public String					realname;

	public int					sex;

	public String					birthday;

	public String					mobile;

	public String					district;

	public String					citycode;
	
	public String					city;
	
	public String					provincecode;
	
	public String					province;
	
	public String					districtcode;
	
	public int						workexperience;

}
