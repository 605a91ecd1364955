package com.pribetec.model.comp;

import com.pribetec.BaseModel;

import java.util.ArrayList;

/**
 * Company profile. companytype is an int, while the codes are Strings.
 */
public class CompDetailModel extends BaseModel{
	private static final long serialVersionUID = 6784271289462906488L;
	public String address;//company address
	public String city;//city name
	public String citycode;//city code
	public String companycode;//company code
	public String companyname;//company name
	public String contacter;//contacter
	public String contacteremail;//contacter email
	public String contactermobile;//contact mobile
	public String contacterphone;//contact phone
	public String introduction;//company introduce
	public String website;//web site
	public String legalrepresentative;
	public int companytype;//company type
	/**
	 * Stays null when the JSON has no companytradeitems key, so check it before iterating.
	 */
	public ArrayList<CompIndustryModel> companytradeitems;//company trade items
}
