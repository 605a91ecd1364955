// Part of the small replacement of the job-portal backend: personal queries by ID card.
package com.pribetec.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Seed tables of records by "identitycard": salaries (a list), and one record each of the others, or a refusal. */
public class QueryActions {

    public static void register(Map<String, Action> map) {
        map.put("getSalaryList", (req, store) -> {
            String card = Action.need(req, "identitycard");
            JSONArray salaries = new JSONArray();
            for (JSONObject salary : store.rows("salaries"))
                if (card.equalsIgnoreCase(salary.getString("identitycard")))
                    salaries.add(salary);
            return salaries;
        });
        map.put("getSocialsecurity", (req, store) -> record(store, "socialsecurity", req));
        map.put("getProvidentfund", (req, store) -> record(store, "providentfund", req));
        map.put("getCommercialinsurance", (req, store) -> record(store, "commercialinsurance", req));
    }

    private static JSONObject record(Store store, String table, JSONObject req) throws ApiError {
        String card = Action.need(req, "identitycard");
        for (JSONObject row : store.rows(table))
            if (card.equalsIgnoreCase(row.getString("identitycard")))
                return row;
        throw new ApiError(5, "没有查到记录");
    }
}
