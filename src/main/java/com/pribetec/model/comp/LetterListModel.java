/*
 * One message in a letter list: an int mid, the message text, a long sendtime, and the uid and
 * realname it concerns.
 */
package com.pribetec.model.comp;

import com.pribetec.BaseModel;

public class LetterListModel extends BaseModel{
	private static final long serialVersionUID = 2059843699497736440L;
    public int mid;
    public String message;
    public long sendtime;
    public String uid;
    public String realname;
}
