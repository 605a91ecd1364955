/*
 * One collected resume record, linking a resumecode and uid to a companycode with the candidate's
 * name, education, profession and an addtime string.
 */
package com.pribetec.model.comp;

import com.pribetec.BaseModel;

public class ResumeCollectModel  extends BaseModel{
	private static final long serialVersionUID = 52444003733009860L;
    public String realname;
    public String educationallevel;
    public String professionname;
    public String addtime;
    public String resumecode;
    public String companycode;
    public String uid;
}
