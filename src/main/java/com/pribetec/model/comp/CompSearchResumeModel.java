/*
 * Holds the filters for a company searching resumes: position, city, keywords, validity, sex,
 * education, salary, experience and age as strings, with an int pageIndex for paging.
 */
package com.pribetec.model.comp;

import com.pribetec.BaseModel;

public class CompSearchResumeModel extends BaseModel{
	private static final long serialVersionUID = 8178276357562688437L;
	public String positioncode;
    public String citycode;
    public String keywords;
    public String validity;
    public String sex;
    public String educationallevel;
    public String positionname;
    public String expectedsalary;
    public String workexperience;
    public String age;
    public int pageIndex;
}
