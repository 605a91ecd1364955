/*
 * One position category with its parent category's code and name, each bound from its lowercase
 * JSON key by fastjson.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class PositionInfoModel extends BaseModel {

    /**
     * 职位信息
     */
    private static final long serialVersionUID = 11281846506473657L;
    @JSONField(name = "parentcode")
    public String ParentCode;
    @JSONField(name = "parentname")
    public String ParentName;
    @JSONField(name = "positioncode")
    public String PositionCode;
    @JSONField(name = "positionname")
    public String PositionName;
    /**
     * Selection flag, left out when fastjson serialises this object.
     */
    @JSONField(serialize = false)
    public boolean ischeck;


}
