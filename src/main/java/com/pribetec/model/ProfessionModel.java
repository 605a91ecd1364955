/*
 * One academic major as code and name, with a check flag that fastjson leaves out of serialised
 * output.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class ProfessionModel extends BaseModel {

    /**
     * 专业信息
     */
    private static final long serialVersionUID = 11281846506473657L;
    public String professioncode;
    public String professionname;
    
    @JSONField(serialize = false)
    public boolean isCheck;
    
    
}
