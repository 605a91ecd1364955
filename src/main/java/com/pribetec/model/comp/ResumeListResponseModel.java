/*
 * One entry in a resume list: resumecode and uid tied to a position, with edittime as a long and a
 * numeric status alongside a statusname string.
 */
package com.pribetec.model.comp;

import com.pribetec.BaseModel;

public class ResumeListResponseModel  extends BaseModel{
	private static final long serialVersionUID = 8632311924474509398L;
    public long edittime;
    public String resumecode;
    public int status;
    public String positioncode;
    public String positionname;
    public String uid;
	public String statusname;
	public String apid;
	public String realname;

}
