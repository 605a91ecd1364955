/*
 * Area lookup result: fastjson fills HotCityLists from the bmw_popularcity key and
 * ProvinceInfoLists from bmw_place, and a list stays null when its key is absent.
 */
package com.pribetec.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.pribetec.BaseModel;
import com.pribetec.model.CityInfoModel;
import com.pribetec.model.ProvinceInfoModel;

import java.util.ArrayList;

public class AreaInfoRes extends BaseModel {

    private static final long                serialVersionUID = 8690088804894231914L;

    @JSONField(name = "bmw_popularcity")
    public ArrayList<CityInfoModel>          HotCityLists;

    @JSONField(name = "bmw_place")
    public ArrayList<ProvinceInfoModel>      ProvinceInfoLists;
}
