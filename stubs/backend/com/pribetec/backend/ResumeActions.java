// Part of the small replacement of the job-portal backend: the seeker's resume, its parts, head photo, preview and QR code.
package com.pribetec.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * One resume per user (table "resumes", id "resumecode", with the personal fields saveResume sends,
 * "opendegree" 0..2 and "views", the companies' views). The job intention is a row of "jobintention"
 * by resumecode; each list part is a table named as getIntegrity's key, rows with their own id.
 */
public class ResumeActions {
    private static final String[] OPEN_DEGREE = {"不公开", "本站公开", "完全公开"};
    private static final String[] LISTS = {"workexperience", "educationexperience", "languageability",
            "professionskill", "inschoolinformation"};

    public static void register(Map<String, Action> map) {
        map.put("getResumeBaseInfo", (req, store) -> {
            JSONObject resume = mine(store, req);
            if (req.containsKey("resumetitle"))
                touch(resume);
            JSONObject info = new JSONObject();
            for (String key : new String[]{"resumecode", "resumetitle", "headpic", "edittime"})
                info.put(key, resume.get(key));
            info.put("opendegree", OPEN_DEGREE[resume.getIntValue("opendegree")]);
            info.put("integrity", integrity(store, resume.getString("resumecode")).values().stream()
                    .filter("完整"::equals).count() * 10 / 7);
            return info;
        });
        map.put("saveResume", (req, store) -> {
            String uid = Action.need(req, "uid");
            Action.need(req, "realname");
            if (req.getIntValue("workexperience") < 1 || req.getIntValue("workexperience") > 8)
                throw new ApiError(1, "信息不完整");
            JSONObject resume = store.find("resumes", "uid", uid);
            if (resume == null) {
                resume = new JSONObject();
                resume.put("resumetitle", req.getString("realname") + "的简历");
                resume.put("headpic", "");
                resume.put("opendegree", 2);
                resume.put("views", 0);
                store.insert("resumes", "resumecode", resume);
            }
            req.remove("resumecode");
            resume.putAll(req);
            touch(resume);
            return resume;
        });
        map.put("getResume", (req, store) -> byCode(store, req));
        map.put("updateResumeOpenDegree", (req, store) -> {
            int degree = req.getIntValue("opendegree");
            if (degree < 0 || degree >= OPEN_DEGREE.length)
                throw new ApiError(1, "信息不完整");
            mine(store, req).put("opendegree", degree);
            return "";
        });
        map.put("updateResumeTitle", (req, store) -> {
            touch(mine(store, req)).put("resumetitle", Action.need(req, "resumetitle"));
            return "";
        });
        map.put("updateHeadPic", (req, store) -> {
            touch(mine(store, req)).put("headpic", Action.need(req, "webpath"));
            return "";
        });
        map.put("resetResume", (req, store) -> {
            String code = mine(store, req).getString("resumecode");
            for (String table : LISTS)
                store.rows(table).removeIf(row -> code.equals(row.getString("resumecode")));
            store.rows("jobintention").removeIf(row -> code.equals(row.getString("resumecode")));
            store.rows("resumes").removeIf(row -> code.equals(row.getString("resumecode")));
            return "";
        });
        map.put("getIntegrity", (req, store) -> integrity(store, byCode(store, req).getString("resumecode")));
        map.put("getJobIntention", (req, store) -> {
            JSONObject intention = store.find("jobintention", "resumecode", byCode(store, req).get("resumecode"));
            return intention == null ? "" : intention;
        });
        map.put("saveJobIntention", (req, store) -> {
            JSONObject resume = byCode(store, req);
            JSONObject intention = store.find("jobintention", "resumecode", resume.get("resumecode"));
            if (intention == null)
                store.rows("jobintention").add(intention = new JSONObject());
            intention.put("positiondata", new JSONArray());
            intention.putAll(req);
            touch(resume);
            return intention;
        });
        map.put("getLanguageList", (req, store) -> store.rows("languages"));
        map.put("getCompleteResumeInfo", (req, store) -> complete(store, byCode(store, req),
                req.getString("companycode") != null && !req.getString("companycode").isEmpty()));
        map.put("getQRCode", (req, store) -> {
            JSONObject qr = new JSONObject();
            qr.put("resumeurl", "http://m.jobportal.example/ResumeDetail.aspx?resumecode="
                    + mine(store, req).getString("resumecode"));
            return qr;
        });
        map.put("/ResumeDetail.aspx", (req, store) -> {
            JSONObject resume = byCode(store, req);
            return "<html><body><h1>" + resume.getString("resumetitle") + "</h1><p>" + resume.getString("realname")
                    + "</p></body></html>";
        });
        part(map, "WorkExperience", "weid", null, 0, "companyname", "positionname");
        part(map, "EducationExperience", "eeid", "educationallevel", 7, "schoolname");
        part(map, "LanguageAbility", "languagelevelid", "level", 4, "languagecode");
        part(map, "ProfessionSkill", "psid", "level", 4, "skillname");
        part(map, "InSchoolInformation", "isiid", "category", 3, "title");
    }

    /** get...List, get..., save... (new without its id, else an edit) and delete... (ids joined by commas) of one part. */
    private static void part(Map<String, Action> map, String name, String id, String level, int levels, String... needs) {
        String table = name.toLowerCase();
        map.put("get" + name + "List", (req, store) -> rows(store, table, Action.need(req, "resumecode")));
        map.put("get" + name, (req, store) -> store.need(table, id, Action.need(req, id), 5, "该信息不存在"));
        map.put("save" + name, (req, store) -> {
            for (String key : needs)
                Action.need(req, key);
            if (level != null && (req.getIntValue(level) < 1 || req.getIntValue(level) > levels))
                throw new ApiError(1, "信息不完整");
            JSONObject resume = byCode(store, req);
            JSONObject row = store.find(table, id, req.getIntValue(id));
            if (row == null) {
                req.remove(id);
                row = store.insert(table, id, req);
            } else {
                row.putAll(req);
            }
            touch(resume);
            return row;
        });
        map.put("delete" + name, (req, store) -> {
            List<String> ids = Arrays.asList(Action.need(req, id).split(","));
            store.rows(table).removeIf(row -> ids.contains(row.getString(id)));
            return "";
        });
    }

    /** The logged-in user's resume, or errcode 6: none yet. */
    private static JSONObject mine(Store store, JSONObject req) throws ApiError {
        return store.need("resumes", "uid", Action.need(req, "uid"), 6, "请创建新简历");
    }

    private static JSONObject byCode(Store store, JSONObject req) throws ApiError {
        return store.need("resumes", "resumecode", Action.need(req, "resumecode"), 6, "该简历不存在");
    }

    private static JSONObject touch(JSONObject resume) {
        resume.put("edittime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return resume;
    }

    private static List<JSONObject> rows(Store store, String table, String code) {
        return store.rows(table).stream().filter(row -> code.equals(row.getString("resumecode")))
                .collect(Collectors.toList());
    }

    /** Each part 完整 or 不完整: the personal fields, the intention's city and positions, each list not empty. */
    private static JSONObject integrity(Store store, String code) {
        JSONObject resume = store.find("resumes", "resumecode", code);
        JSONObject intention = store.find("jobintention", "resumecode", code);
        JSONObject parts = new JSONObject();
        parts.put("resume", label(Arrays.stream(new String[]{"realname", "birthday", "mobile", "city"})
                .allMatch(key -> resume.getString(key) != null && !resume.getString(key).isEmpty())));
        parts.put("jobintention", label(intention != null && intention.getString("city") != null
                && !intention.getString("city").isEmpty() && !intention.getJSONArray("positiondata").isEmpty()));
        for (String table : LISTS)
            parts.put(table, label(!rows(store, table, code).isEmpty()));
        return parts;
    }

    private static String label(boolean complete) {
        return complete ? "完整" : "不完整";
    }

    /**
     * The whole resume as PreviewResumeModel reads it; a company's look counts as a view, and a company reads
     * each education level as its code in AppConfig.getEducationMap().
     */
    private static JSONObject complete(Store store, JSONObject resume, boolean company) {
        if (company)
            resume.put("views", resume.getIntValue("views") + 1);
        String code = resume.getString("resumecode");
        JSONObject intention = store.find("jobintention", "resumecode", code);
        if (intention == null)
            intention = new JSONObject();
        JSONObject user = store.find("users", "uid", resume.get("uid"));
        JSONObject all = new JSONObject();
        for (String key : new String[]{"resumetitle", "realname", "sex", "birthday", "mobile", "workexperience"})
            all.put(key, resume.get(key));
        all.put("locationcity", resume.get("city"));
        all.put("email", user == null ? "" : user.get("email"));
        all.put("worktype", intention.getIntValue("worktype"));
        all.put("intentioncity", intention.getString("city") == null ? "" : intention.getString("city"));
        all.put("expectedsalary", intention.getIntValue("expectedsalary"));
        all.put("evaluation", intention.get("evaluation"));
        all.put("jobintentionitems", intention.getOrDefault("positiondata", new JSONArray()));
        all.put("worklists", rows(store, LISTS[0], code));
        for (int i = 1; i < LISTS.length; i++)
            all.put(LISTS[i], rows(store, LISTS[i], code));
        if (company)
            all.put(LISTS[1], rows(store, LISTS[1], code).stream().map(row -> {
                JSONObject education = (JSONObject) row.clone();
                education.put("educationallevel", CompanyActions.EDUCATION_CODE[row.getIntValue("educationallevel")]);
                return education;
            }).collect(Collectors.toList()));
        return all;
    }
}
