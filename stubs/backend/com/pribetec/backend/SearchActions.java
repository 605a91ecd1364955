// Part of the small replacement of the job-portal backend: job search, job and company details, company directory, evaluations, map search, pickers.
package com.pribetec.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the companies and positions CompanyActions writes; writes "applications" and "favourites" (id "id",
 * "time" in millis) and "evaluations" (one row per item a seeker scored). Evaluation items are seed "evaluationitems";
 * places on the map (map_x longitude, map_y latitude) are seed "places": the districts of each city, the first its centre.
 */
public class SearchActions {
    static final long DAY = 24L * 60 * 60 * 1000;
    /** Days of AppConfig.PUBLISH_DAY, picked 1-based as "validity". */
    static final int[] DAYS = {1, 2, 3, 7, 14, 42, 30, 60};
    private static final double NEAR_KM = 5;

    public static void register(Map<String, Action> map) {
        map.put("getTradeCategory", (req, store) -> store.rows("trades"));
        map.put("getFunction", (req, store) -> store.rows("positioncategories"));
        map.put("getProfession", (req, store) -> store.rows("professions"));
        map.put("getPositionList", (req, store) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject job : Action.page(matching(store, req), req, 20))
                list.add(detail(store, job));
            return list.isEmpty() ? "" : list;
        });
        map.put("getPositionInfo", (req, store) -> {
            JSONObject job = CompanyActions.position(store, req);
            JSONObject detail = detail(store, job);
            List<JSONObject> others = jobs(store, job.getString("companycode"));
            others.removeIf(other -> other.getString("positioncode").equals(job.getString("positioncode")));
            detail.put("data", others);
            return detail;
        });
        map.put("getPositionByUid", (req, store) -> {
            List<JSONObject> list = jobs(store, Action.need(req, "uid"));
            return list.isEmpty() ? "" : list;
        });
        map.put("getCompanyInfo", (req, store) ->
                companyInfo(store, store.need("companies", "companycode", Action.need(req, "uid"), 5, "该企业不存在")));
        map.put("getCompanyList", (req, store) -> {
            String keyword = Action.filter(req, "keyword");
            List<String> trades = codes(req, "tradecode");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject company : store.rows("companies"))
                if ((keyword == null || company.getString("companyname").contains(keyword))
                        && same(req, "citycode", company) && (trades == null || !Collections.disjoint(trades, trades(company))))
                    list.add(companyInfo(store, company));
            list = Action.page(list, req, 20);
            return list.isEmpty() ? "" : list;
        });
        map.put("getEvaluationInfo", (req, store) -> {
            String company = Action.need(req, "companycode");
            JSONObject answer = new JSONObject();
            answer.put("exist", 0);
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject item : store.rows("evaluationitems")) {
                int sum = 0, count = 0;
                for (JSONObject score : store.rows("evaluations"))
                    if (company.equals(score.getString("companycode")) && item.get("propertycode").equals(score.get("propertycode"))) {
                        sum += score.getIntValue("average");
                        count++;
                        if (score.getString("uid").equals(req.getString("uid")))
                            answer.put("exist", 1);
                    }
                JSONObject row = (JSONObject) item.clone();
                row.put("average", count == 0 ? 0 : Math.round((float) sum / count));
                items.add(row);
            }
            answer.put("alldata", items);
            return answer;
        });
        map.put("saveEvaluationInfo", (req, store) -> {
            String uid = Action.need(req, "uid");
            String company = Action.need(req, "companycode");
            store.rows("evaluations").removeIf(row -> uid.equals(row.getString("uid")) && company.equals(row.getString("companycode")));
            JSONArray items = req.getJSONArray("alldata");
            for (int i = 0; i < items.size(); i++) {
                JSONObject score = row(uid, "companycode", company);
                for (String key : new String[]{"evaluationcode", "evaluationip"})
                    score.put(key, req.get(key));
                score.put("propertycode", items.getJSONObject(i).get("propertycode"));
                score.put("average", items.getJSONObject(i).getIntValue("average"));
                store.insert("evaluations", "id", score);
            }
            return "";
        });
        map.put("collectPosition", (req, store) -> {
            String uid = Action.need(req, "uid");
            for (String code : Action.need(req, "positioncodes").split(","))
                if (store.find("positions", "positioncode", code) != null && !has(store, "favourites", uid, code))
                    store.insert("favourites", "id", row(uid, "positioncode", code));
            return "";
        });
        map.put("applyPosition", (req, store) -> {
            String uid = Action.need(req, "uid");
            for (String code : Action.need(req, "positioncodes").split(",")) {
                JSONObject job = store.find("positions", "positioncode", code);
                if (job != null && !has(store, "applications", uid, code)) {
                    JSONObject application = row(uid, "positioncode", code);
                    application.put("companycode", job.getString("companycode"));
                    application.put("status", 0);
                    store.insert("applications", "id", application);
                }
            }
            return "";
        });
        map.put("nearSearch", (req, store) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject job : matching(store, new JSONObject())) {
                JSONObject point = point(store, job);
                if (point != null && km(req, point) <= NEAR_KM) {
                    JSONObject row = new JSONObject();
                    for (String key : new String[]{"city", "companycode", "positioncode", "positionname"})
                        row.put(key, job.get(key));
                    row.put("companyname", store.find("companies", "companycode", job.get("companycode")).get("companyname"));
                    row.put("map_x", point.get("map_x"));
                    row.put("map_y", point.get("map_y"));
                    row.put("salary", job.getIntValue("salary"));
                    row.put("workexperience", job.getIntValue("workexperience"));
                    list.add(row);
                }
            }
            return list.isEmpty() ? "" : list;
        });
        map.put("mapSearch", (req, store) -> {
            Map<JSONObject, JSONObject> points = new LinkedHashMap<>();
            for (JSONObject job : matching(store, req)) {
                JSONObject point = point(store, job);
                if (point != null)
                    points.computeIfAbsent(point, p -> {
                        JSONObject row = (JSONObject) p.clone();
                        row.put("ROWID", points.size() + 1);
                        row.put("zoomlevel", 15);
                        return row;
                    }).merge("pcount", 1, (a, b) -> (Integer) a + 1);
            }
            List<JSONObject> list = Action.page(new ArrayList<>(points.values()), req, 20);
            return list.isEmpty() ? "" : list;
        });
        map.put("/Position.aspx", (req, store) -> {
            JSONObject job = CompanyActions.position(store, req);
            return page(job.getString("positionname"), job.getString("introduce"));
        });
        map.put("/Company.aspx", (req, store) -> {
            JSONObject company = CompanyActions.company(store, req);
            return page(company.getString("companyname"), company.getString("introduction"));
        });
    }

    /** The job's company education code (AppConfig.getEducationMap()) as its 1-based position in AppConfig.EDUCATION_LEVEL, or 0. */
    private static int education(JSONObject job) {
        for (int i = 1; i < CompanyActions.EDUCATION_CODE.length; i++)
            if (String.valueOf(CompanyActions.EDUCATION_CODE[i]).equals(job.getString("educationallevel")))
                return i;
        return 0;
    }

    /** A job as JobInfoModel reads it: salary 1-based in SALARY_ARRAY, education 1-based in EDUCATION_LEVEL (0: none). */
    static JSONObject jobInfo(JSONObject job) {
        JSONObject info = new JSONObject();
        for (String key : new String[]{"positioncode", "positionname", "city", "introduce"})
            info.put(key, job.get(key));
        info.put("edittime", MyActions.date(job.getLongValue("edittime")));
        info.put("salary", job.getIntValue("salary"));
        info.put("educationallevel", education(job));
        info.put("recruitnum", job.getIntValue("recruitnum"));
        info.put("positionurl", "http://www.jobsite.example/Position.aspx?positioncode=" + job.getString("positioncode"));
        return info;
    }

    /** A company as CompanyInfoModel reads it, placed at its city's point. */
    static JSONObject companyInfo(Store store, JSONObject company) {
        JSONObject info = new JSONObject();
        for (String key : new String[]{"companycode", "companyname", "companytype", "city", "contacter", "introduction",
                "contacterphone", "address", "fax", "contacteremail", "contactermobile", "picurl"})
            info.put(key, company.get(key));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < company.getJSONArray("companytradeitems").size(); i++)
            names.add(company.getJSONArray("companytradeitems").getJSONObject(i).getString("tradename"));
        info.put("tradename", String.join(",", names));
        info.put("companyurl", "http://www.jobsite.example/Company.aspx?companycode=" + company.getString("companycode"));
        JSONObject point = place(store, company.getString("citycode"), company);
        if (point != null) {
            info.put("map_x", point.get("map_x"));
            info.put("map_y", point.get("map_y"));
        }
        return info;
    }

    private static JSONObject detail(Store store, JSONObject job) {
        JSONObject detail = new JSONObject();
        detail.put("jobinfo", jobInfo(job));
        detail.put("companyinfo", companyInfo(store, store.find("companies", "companycode", job.get("companycode"))));
        return detail;
    }

    /** The company's shown jobs, newest first. */
    private static List<JSONObject> jobs(Store store, String companycode) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject job : matching(store, new JSONObject()))
            if (companycode.equals(job.getString("companycode")))
                list.add(jobInfo(job));
        return list;
    }

    /** The shown jobs (status 1) that pass the request's filters, newest first. */
    private static List<JSONObject> matching(Store store, JSONObject req) {
        String keywords = Action.filter(req, "keywords");
        List<String> trades = codes(req, "tradecode");
        int validity = req.getIntValue("validity");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject job : store.rows("positions")) {
            JSONObject company = store.find("companies", "companycode", job.get("companycode"));
            if (job.getIntValue("status") == 1
                    && (keywords == null || job.getString("positionname").contains(keywords) || company.getString("companyname").contains(keywords))
                    && same(req, "citycode", job) && (trades == null || !Collections.disjoint(trades, trades(company)))
                    && isPosition(store, req, job)
                    && (req.getIntValue("salary") <= 0 || req.getIntValue("salary") == job.getIntValue("salary"))
                    && (req.getIntValue("educationallevel") <= 0
                        || req.getIntValue("educationallevel") == education(job))
                    && (validity <= 0 || job.getLongValue("edittime") > System.currentTimeMillis() - DAYS[validity - 1] * DAY))
                list.add(job);
        }
        list.sort(Comparator.comparingLong((JSONObject job) -> job.getLongValue("edittime")).reversed());
        return list;
    }

    /**
     * Whether the job holds one of the picked positions: a picked "positioncode" is one of the job's ("tradecode");
     * for a 不限 pick ("null") the "parentcode" at the same place is the category of one of them, or "null" too: any job.
     */
    private static boolean isPosition(Store store, JSONObject req, JSONObject job) {
        String[] codes = String.valueOf(Action.filter(req, "positioncode")).split(",");
        String[] parents = String.valueOf(Action.filter(req, "parentcode")).split(",");
        List<String> jobCodes = Arrays.asList(String.valueOf(job.getString("tradecode")).split(","));
        List<String> jobParents = new ArrayList<>(Arrays.asList(String.valueOf(job.getString("parenttradecode")).split(",")));
        for (JSONObject category : store.rows("positioncategories"))
            for (int i = 0; i < category.getJSONArray("positionlist").size(); i++)
                if (jobCodes.contains(category.getJSONArray("positionlist").getJSONObject(i).getString("positioncode")))
                    jobParents.add(category.getString("parentcode"));
        for (int i = 0; i < codes.length; i++) {
            String parent = i < parents.length ? parents[i] : "null";
            if ("null".equals(codes[i]) ? "null".equals(parent) || jobParents.contains(parent) : jobCodes.contains(codes[i]))
                return true;
        }
        return false;
    }

    /** The codes of a comma-joined filter, or null when none is set. */
    private static List<String> codes(JSONObject req, String key) {
        List<String> codes = new ArrayList<>();
        if (Action.filter(req, key) != null)
            for (String code : req.getString(key).split(","))
                if (!code.isEmpty() && !"null".equals(code))
                    codes.add(code);
        return codes.isEmpty() ? null : codes;
    }

    private static boolean same(JSONObject req, String key, JSONObject row) {
        return Action.filter(req, key) == null || Action.filter(req, key).equals(row.getString(key));
    }

    private static List<String> trades(JSONObject company) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < company.getJSONArray("companytradeitems").size(); i++)
            codes.add(company.getJSONArray("companytradeitems").getJSONObject(i).getString("tradecode"));
        return codes;
    }

    private static JSONObject point(Store store, JSONObject job) {
        return place(store, job.getString("citycode"), store.find("companies", "companycode", job.get("companycode")));
    }

    /** The place of the company's address in the city: the district it names, else the city's centre (or null). */
    private static JSONObject place(Store store, String citycode, JSONObject company) {
        JSONObject place = null;
        for (JSONObject row : store.rows("places"))
            if (row.getString("citycode").equals(citycode)
                    && (place == null || String.valueOf(company.getString("address")).contains(row.getString("district"))))
                place = row;
        return place;
    }

    /** Distance in km from the request's point (map_x longitude, map_y latitude) to the row's. */
    private static double km(JSONObject req, JSONObject point) {
        double dx = (req.getDoubleValue("map_x") - point.getDoubleValue("map_x")) * 111.3 * Math.cos(Math.toRadians(point.getDoubleValue("map_y")));
        double dy = (req.getDoubleValue("map_y") - point.getDoubleValue("map_y")) * 111.3;
        return Math.sqrt(dx * dx + dy * dy);
    }

    private static boolean has(Store store, String table, String uid, String code) {
        for (JSONObject row : store.rows(table))
            if (uid.equals(row.getString("uid")) && code.equals(row.getString("positioncode")))
                return true;
        return false;
    }

    private static JSONObject row(String uid, String key, String value) {
        JSONObject row = new JSONObject();
        row.put("uid", uid);
        row.put(key, value);
        row.put("time", System.currentTimeMillis());
        return row;
    }

    private static String page(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
                + text + "</p></body></html>";
    }
}
