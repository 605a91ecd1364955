/*
 * Same shape as PositionInfoRes but with lowercase field names and no @JSONField: a parent code
 * and name plus a professionlist of ProfessionModel.
 */
package com.pribetec.model.response;

import com.pribetec.BaseModel;
import com.pribetec.model.ProfessionModel;

import java.util.ArrayList;

public class ProfessionInfoRes  extends BaseModel {

	private static final long		serialVersionUID	= 11281846506473657L;

	public String           parentcode;			// tradecode   parentcode
    
    public String           parentname;			// tradename
    
    public ArrayList<ProfessionModel> professionlist;
}
