/*
 * One province with its code, name and list of cities, which fastjson fills from the citys JSON
 * array as CityInfoModel objects.
 */
package com.pribetec.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;

import java.util.ArrayList;

public class ProvinceInfoModel extends BaseModel {

    /**
     * 省份信息
     */
    private static final long serialVersionUID = 11281846506473657L;
    @JSONField(name = "provincecode")
    public String ProvinceCode;
    @JSONField(name = "province")
    public String ProvinceStr;
    @JSONField(name = "citys")
    public ArrayList<CityInfoModel> CityInfo;

}
