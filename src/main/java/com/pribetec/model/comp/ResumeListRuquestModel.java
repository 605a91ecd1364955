/*
 * Filters for listing resumes under one companycode: string criteria plus an int pageindex,
 * spelled in lowercase here but as pageIndex in CompSearchResumeModel.
 */
package com.pribetec.model.comp;

import com.pribetec.BaseModel;

public class ResumeListRuquestModel  extends BaseModel{
	private static final long serialVersionUID = -6372556329297421927L;
	public String companycode;
    public String validity;
    public String educationallevel;
    public String keywords;
    public String citycode;
    public String sex;
    public String workexperience;
    public int pageindex;
}
