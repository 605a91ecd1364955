// Part of the small replacement of the job-portal backend: its in-memory store, seeded from seed.json.
package com.pribetec.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named tables of JSON rows, each with its id counter, and stored files by URL path.
 * Every top-level array of seed.json is a table of that name. The server runs each action
 * while holding this store's lock, so actions read and change rows freely.
 */
public class Store {
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private String baseUrl = "";

    public Store() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            JSONObject seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (String name : seed.keySet()) {
                JSONArray rows = seed.getJSONArray(name);
                for (int i = 0; i < rows.size(); i++)
                    rows(name).add(rows.getJSONObject(i));
                counters.put(name, rows.size());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The live rows of a table (created empty when new). */
    public synchronized List<JSONObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** The table's next id: 1, 2, ... after its seed rows. */
    public synchronized String nextId(String table) {
        return String.valueOf(counters.merge(table, 1, Integer::sum));
    }

    /** Adds the row with a new id under idKey and returns it. */
    public synchronized JSONObject insert(String table, String idKey, JSONObject row) {
        row.put(idKey, nextId(table));
        rows(table).add(row);
        return row;
    }

    /** The first row whose field key has the value's text, or null. */
    public synchronized JSONObject find(String table, String key, Object value) {
        for (JSONObject row : rows(table))
            if (String.valueOf(value).equals(row.getString(key)))
                return row;
        return null;
    }

    /** The first row whose field key has the value's text, or the error. */
    public synchronized JSONObject need(String table, String key, Object value, int errcode, String msg) throws ApiError {
        JSONObject row = find(table, key, value);
        if (row == null)
            throw new ApiError(errcode, msg);
        return row;
    }

    /** The rows whose field key has the value's text, newest first. */
    public synchronized List<JSONObject> rowsOf(String table, String key, Object value) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : rows(table))
            if (String.valueOf(value).equals(row.getString(key)))
                rows.add(0, row);
        return rows;
    }

    /** The code sendSMS last sent to the phone, or null. */
    public synchronized String lastSmsCode(String mobile) {
        String code = null;
        for (JSONObject row : rows("sms"))
            if (mobile.equals(row.getString("mobile")))
                code = row.getString("sms");
        return code;
    }

    /** Refuses (验证码错误) a code that is not the last one sendSMS or getVrifiyCode sent to the mobile within the app's 30 minutes. */
    public synchronized void checkSmsCode(String mobile, String code) throws ApiError {
        JSONObject sent = null;
        for (JSONObject row : rows("sms"))
            if (mobile.equals(row.getString("mobile")) && row.containsKey("time"))
                sent = row;
        if (sent == null || !sent.getString("sms").equals(code) || System.currentTimeMillis() - sent.getLongValue("time") > 30 * 60000)
            throw new ApiError(6, "验证码错误");
    }

    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** The backend's own address, http://127.0.0.1:PORT, for what clients that ignore the proxy fetch. */
    public synchronized String baseUrl() {
        return baseUrl;
    }

    synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Offers a version of the app for the update check, its file served under /download/. */
    public synchronized void setAppVersion(int version, String content, byte[] apk) {
        String path = "/download/pribetec_" + version + ".apk";
        putFile(path, apk);
        JSONObject row = rows("appversion").get(0);
        row.put("version", version);
        row.put("content", content);
        row.put("file", path);
    }
}
