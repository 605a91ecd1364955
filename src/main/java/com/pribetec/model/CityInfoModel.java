/*
 * One city, pairing its code and display name; fastjson maps the lowercase keys citycode and city
 * onto these fields.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

public class CityInfoModel extends BaseModel {
    /**
     * 城市信息
     */
    private static final long serialVersionUID = 11281846506473657L;
    @JSONField(name = "citycode")
    public String CityCode;
    @JSONField(name = "city")
    public String CityStr;
}
