// Part of the small replacement of the job-portal backend: one action of the request protocol.
package com.pribetec.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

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

    /** The page the request asks for ("pageindex" or "pageIndex", from 1; below 1 the first). */
    static <T> List<T> page(List<T> rows, JSONObject req, int size) {
        return page(rows, Math.max(1, req.getIntValue(req.containsKey("pageindex") ? "pageindex" : "pageIndex")), size);
    }

    /** The rows of page index (from 1) of the size; none below 1. */
    static <T> List<T> page(List<T> rows, int index, int size) {
        int from = Math.max(0, Math.min(rows.size(), (index - 1) * size));
        return new ArrayList<>(rows.subList(from, Math.max(from, Math.min(rows.size(), index * size))));
    }

    /** The request's filter value, or null for none: missing, empty, or the text "null" of a 不限 pick. */
    static String filter(JSONObject req, String key) {
        String value = req.getString(key);
        return value == null || value.isEmpty() || "null".equals(value) ? null : value;
    }
}
