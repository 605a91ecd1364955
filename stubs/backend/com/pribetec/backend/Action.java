// Part of the small replacement of the job-portal backend: one action of the request protocol.
package com.pribetec.backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Answers one action (or, registered under a path starting with "/", one GET page with the query as req).
 * The answer is serialised with fastjson; a String is sent as it is, null as "".
 */
public interface Action {
    Object handle(JSONObject req, Store store) throws ApiError;

    /** The request's non-empty text field, or errcode 1 (信息不完整). */
    static String need(JSONObject req, String key) throws ApiError {
        String value = req.getString(key);
        if (value == null || value.isEmpty())
            throw new ApiError(1, "信息不完整");
        return value;
    }
}
