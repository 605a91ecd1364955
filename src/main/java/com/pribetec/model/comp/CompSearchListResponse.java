/*
 * One row of a company resume search: resumecode plus candidate name, edit time, position,
 * education, expected salary and experience, all as strings.
 */
package com.pribetec.model.comp;

import com.pribetec.BaseModel;

public class CompSearchListResponse  extends BaseModel{
	private static final long serialVersionUID = 8178276357562688437L;
    public String uid;
    public String realname;
    public String edittime;
    public String positionname;
    public String educationallevel;
    public String expectedsalary;
    public String workexperience;
    public String resumecode;
}
