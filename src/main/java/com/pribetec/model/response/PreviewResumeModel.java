/*
 * Whole resume for preview in one object: personal fields such as realname, sex, birthday, mobile
 * and email, job wishes such as intentioncity, expectedsalary, worktype and jobintentionitems, and
 * lists for languages, skills, education, school information and work history.
 */
package com.pribetec.model.response;

import com.pribetec.BaseModel;
import com.pribetec.model.EducationModel;
import com.pribetec.model.LanguageModel;
import com.pribetec.model.PositionInfoModel;
import com.pribetec.model.SchoolModel;
import com.pribetec.model.SkillModel;
import com.pribetec.model.WorkExperenceModel;

import java.util.ArrayList;

public class PreviewResumeModel  extends BaseModel{
	
	private static final long serialVersionUID = 4874766070392145328L;
	
	/**
	 * jobstatus, expectedsalary, sex, worktype and workexperience are ints, while birthday is kept
	 * as a string.
	 */
	public int                      jobstatus;
    public String                   locationcity;
    public String                   intentioncity;
    public ArrayList<LanguageModel> languageability;
    public String                   evaluation;
    public String                   email;
    public int                      expectedsalary;
    public ArrayList<SkillModel>    professionskill;
    public String                   birthday;
    public int                      sex;
    public String                   city;
    public String                   mobile;
    public int                      worktype;
    public ArrayList<EducationModel>educationexperience;
    public String                   realname;
    /**
     * jobintentionitems reuses PositionInfoModel, the same type PositionInfoRes lists.
     */
    public ArrayList<PositionInfoModel>jobintentionitems;
    public ArrayList<SchoolModel>   inschoolinformation;
    public int                      workexperience;
	public String                   resumetitle;
	public ArrayList<WorkExperenceModel> worklists;
}
