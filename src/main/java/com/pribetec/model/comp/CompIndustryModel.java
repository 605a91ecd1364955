/*
 * Holds one industry entry: a trade code paired with its description text.
 */
package com.pribetec.model.comp;

import com.pribetec.BaseModel;

public class CompIndustryModel extends BaseModel{
	private static final long serialVersionUID = -3450661542032449812L;
	public String tradename;//行业描述
    public String tradecode;//行业编码
}
