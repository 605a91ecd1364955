/*
 * Job-intention part of a resume, keyed by uid and resumecode: city and district with their codes,
 * worktype and expectedsalary as ints, evaluation text and a positiondata list of
 * PositionInfoModel.
 */
package com.pribetec.model.response;

import com.pribetec.BaseModel;
import com.pribetec.model.PositionInfoModel;

import java.util.ArrayList;

public class ResumeIntensionInfo extends BaseModel {

	private static final long		serialVersionUID	= -3387822645569016423L;
	
	public String					uid;

	public String					resumecode;

	public String					citycode;
	
	public int						worktype;
	
	public String					evaluation;

	public int						expectedsalary;
	
	public String					city;
	
	public String					district;
	
	public String					districtcode;
	
	public ArrayList<PositionInfoModel> positiondata;
	

}
