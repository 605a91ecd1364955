// Part of the small replacement of the job-portal backend: personal queries by ID card.
package com.pribetec.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Seed tables of records by "identitycard": salaries (a list), and one record each of the others, or a refusal.
 * A card is served once bound: the request after the app's binding carries "mobile" and the code sent there ("smscode").
 */
public class QueryActions {

    public static void register(Map<String, Action> map) {
        map.put("getSalaryList", (req, store) -> {
            String card = card(store, req);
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
        String card = card(store, req);
        for (JSONObject row : store.rows(table))
            if (card.equalsIgnoreCase(row.getString("identitycard")))
                return row;
        throw new ApiError(5, "没有查到记录");
    }

    /** The request's card: bound here when the request carries the mobile and its code, else bound before or refused. */
    private static String card(Store store, JSONObject req) throws ApiError {
        String card = Action.need(req, "identitycard");
        String mobile = req.getString("mobile");
        if (mobile != null) {
            store.checkSmsCode(mobile, req.getString("smscode"));
            JSONObject binding = new JSONObject();
            binding.put("identitycard", card);
            binding.put("mobile", mobile);
            store.rows("querybindings").add(binding);
        } else if (store.find("querybindings", "identitycard", card) == null)
            throw new ApiError(6, "请先获取验证码");
        return card;
    }
}
