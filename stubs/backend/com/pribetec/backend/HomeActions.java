// Part of the small replacement of the job-portal backend: the home screen's adverts, cities and update check.
package com.pribetec.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class HomeActions {
    /** The action AppUpdateUtil asks. */
    public static final String UPDATE = "getVersion";

    public static void register(Map<String, Action> map) {
        map.put("getMobileAdvertisement", (req, store) -> store.rows("adverts"));
        map.put("getCityCode", HomeActions::cityCode);
        map.put("getCityList", (req, store) -> {
            JSONObject areas = new JSONObject();
            areas.put("bmw_popularcity", store.rows("hotcities"));
            areas.put("bmw_place", store.rows("provinces"));
            return areas;
        });
        map.put(UPDATE, (req, store) -> {
            JSONObject latest = store.rows("appversion").get(0);
            JSONObject update = new JSONObject();
            update.put("version", latest.getIntValue("version"));
            update.put("content", latest.getString("content"));
            update.put("fileurl", store.baseUrl() + latest.getString("file"));
            return update;
        });
    }

    /** The code of a city named as the location reports it, with or without its last character (市). */
    private static Object cityCode(JSONObject req, Store store) throws ApiError {
        String name = Action.need(req, "city");
        for (JSONObject province : store.rows("provinces"))
            for (int i = 0; i < province.getJSONArray("citys").size(); i++) {
                JSONObject city = province.getJSONArray("citys").getJSONObject(i);
                if (city.getString("city").startsWith(name) || name.startsWith(city.getString("city")))
                    return city;
            }
        throw new ApiError(5, "没有找到该城市");
    }
}
