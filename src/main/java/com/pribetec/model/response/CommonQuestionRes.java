/*
 * One question entry: an int newsid, title, content and edittime strings, plus the isShowContent
 * flag.
 */
package com.pribetec.model.response;

import com.pribetec.BaseModel;

public class CommonQuestionRes extends BaseModel{
	
	private static final long serialVersionUID = 4362500753191412045L;

	public int			newsid;

	public String		title;
	
	public String		content;
	
	public String		edittime;
	//是否要显示详细内容
	public boolean      isShowContent;
	
}
