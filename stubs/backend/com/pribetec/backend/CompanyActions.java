// Part of the small replacement of the job-portal backend: company accounts, profile, jobs, resumes and letters.
package com.pribetec.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Companies (table "companies", id "companycode") log in by "username", password kept as its MD5;
 * their jobs are table "positions" (id "positioncode", "status" 1 shown / 0 stopped, "addtime" and
 * "edittime" in millis). Job education is the company's code (AppConfig.getEducationMap()).
 */
public class CompanyActions {

    public static void register(Map<String, Action> map) {
        map.put("getCompanyRegister", (req, store) -> {
            String name = Action.need(req, "username");
            if (store.find("companies", "username", name) != null)
                throw new ApiError(4, "该用户名已被注册");
            JSONObject company = new JSONObject();
            company.put("username", name);
            company.put("password", Codec.md5(Action.need(req, "password")));
            for (String key : new String[]{"companyname", "citycode", "city", "loginip"})
                company.put(key, req.getString(key));
            company.put("contactermobile", req.getString("phone"));
            company.put("contacteremail", req.getString("email"));
            company.put("companytype", 0);
            company.put("companytradeitems", new JSONArray());
            store.insert("companies", "companycode", company);
            return answer(company, "companycode", "companyname");
        });
        map.put("getCompanyLogin", (req, store) -> {
            JSONObject company = store.find("companies", "username", Action.need(req, "username"));
            if (company == null || !company.getString("password").equalsIgnoreCase(Action.need(req, "password")))
                throw new ApiError(2, "用户名或密码错误");
            company.put("loginip", req.getString("loginip"));
            return answer(company, "companycode", "companyname");
        });
        map.put("getCompleteCompanyInfo", (req, store) -> {
            JSONObject info = (JSONObject) company(store, req).clone();
            info.remove("password");
            return info;
        });
        map.put("saveCompanyInfo", (req, store) -> {
            JSONObject company = company(store, req);
            req.remove("password");
            req.remove("username");
            company.putAll(req);
            return "";
        });
        map.put("savePosition", (req, store) -> {
            company(store, req);
            String code = req.getString("positioncode");
            JSONObject position = code == null || code.isEmpty() || "0".equals(code) ? null : position(store, req);
            long now = System.currentTimeMillis();
            req.remove("positioncode");
            if (position == null) {
                position = store.insert("positions", "positioncode", new JSONObject());
                position.put("status", 1);
                position.put("addtime", now);
            }
            position.putAll(req);
            position.put("edittime", now);
            return "";
        });
        map.put("getPosition", (req, store) -> position(store, req));
        map.put("getVrifiyCode", (req, store) -> {
            String name = Action.need(req, "username");
            store.need("companies", "username", name, 5, "该用户不存在");
            JSONObject sms = new JSONObject();
            sms.put("mobile", name);
            sms.put("sms", Action.need(req, "vrifiycode"));
            sms.put("time", System.currentTimeMillis());
            store.rows("sms").add(sms);
            JSONObject answer = new JSONObject();
            answer.put("account", name);
            return answer;
        });
        map.put("getCompanyData", (req, store) -> {
            String code = company(store, req).getString("companycode");
            JSONObject data = new JSONObject();
            data.put("positioncount", store.rowsOf("positions", "companycode", code).stream().filter(p -> p.getIntValue("status") == 1).count());
            data.put("resumecount", store.rowsOf("applications", "companycode", code).size());
            data.put("messagecount", store.rowsOf("companyletters", "companycode", code).size());
            return data;
        });
        map.put("getAllPosition", (req, store) -> {
            List<JSONObject> jobs = store.rowsOf("positions", "companycode", company(store, req).getString("companycode"));
            jobs.sort(Comparator.comparingLong((JSONObject p) -> p.getLongValue("edittime")).reversed());
            List<JSONObject> answer = new ArrayList<>();
            for (JSONObject job : Action.page(jobs, req, 20)) {
                JSONObject row = answer(job, "positioncode", "positionname", "status", "edittime");
                row.put("statusname", job.getIntValue("status") == 1 ? "进行中" : "已暂停");
                answer.add(row);
            }
            return answer;
        });
        map.put("refreshPosition", (req, store) -> eachPosition(store, req, p -> p.put("edittime", System.currentTimeMillis())));
        map.put("disablePosition", (req, store) -> eachPosition(store, req, p -> p.put("status", 0)));
        map.put("enablePosition", (req, store) -> eachPosition(store, req, p -> p.put("status", 1)));
        map.put("deletePosition", (req, store) -> eachPosition(store, req, p -> store.rows("positions").remove(p)));
        map.put("sendMessage", (req, store) -> {
            JSONObject letter = letter(store, req, Action.need(req, "uid"), 1);
            letter.put("message", Action.need(req, "message"));
            letter.put("senderip", req.getString("senderip"));
            return "";
        });
        map.put("sendInterview", (req, store) -> {
            JSONObject application = application(store, req);
            JSONObject letter = letter(store, req, application.getString("uid"), 2);
            for (String key : new String[]{"apid", "interviewtime", "interviewaddress", "content"})
                letter.put(key, Action.need(req, key));
            letter.put("positioncode", application.getString("positioncode"));
            letter.put("message", req.getString("content") + "\n面试时间：" + req.getString("interviewtime")
                    + "\n面试地点：" + req.getString("interviewaddress"));
            return "";
        });
        map.put("refuseResume", (req, store) -> {
            application(store, req).put("status", REFUSED);
            return "";
        });
        map.put("saveCollectResume", (req, store) -> {
            String code = company(store, req).getString("companycode");
            String resumecode = Action.need(req, "resumecode");
            for (JSONObject row : store.rowsOf("resumecollects", "companycode", code))
                if (resumecode.equals(row.getString("resumecode")))
                    return "";
            JSONObject row = new JSONObject();
            row.put("companycode", code);
            row.put("resumecode", resumecode);
            row.put("addtime", System.currentTimeMillis());
            store.insert("resumecollects", "id", row);
            return "";
        });
        map.put("deleteCollectResume", (req, store) -> {
            String code = company(store, req).getString("companycode");
            String resumecode = Action.need(req, "resumecode");
            store.rows("resumecollects").removeIf(row -> code.equals(row.getString("companycode"))
                    && resumecode.equals(row.getString("resumecode")));
            return "";
        });
        map.put("getAllResume", CompanyActions::receivedResumes);
        map.put("getResumeList", CompanyActions::searchResumes);
        map.put("getCollectResumeList", CompanyActions::collectedResumes);
        map.put("getMessageListByCompanyCode", (req, store) -> {
            List<JSONObject> letters = store.rowsOf("companyletters", "companycode", company(store, req).getString("companycode"));
            List<JSONObject> answer = new ArrayList<>();
            for (JSONObject letter : Action.page(letters, req, 20)) {
                JSONObject row = answer(letter, "mid", "uid", "message", "sendtime", "realname");
                JSONObject resume = store.find("resumes", "uid", letter.get("uid"));
                if (resume != null && (row.getString("realname") == null || row.getString("realname").isEmpty()))
                    row.put("realname", resume.get("realname"));
                answer.add(row);
            }
            return answer;
        });
    }

    /** Applications to the company's jobs, newest first, matching CompScreenResumeActivity's filters. */
    private static Object receivedResumes(JSONObject req, Store store) throws ApiError {
        List<JSONObject> applications = store.rowsOf("applications", "companycode", company(store, req).getString("companycode"));
        int validity = number(req, "validity");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject application : applications) {
            JSONObject resume = store.find("resumes", "uid", application.getString("uid"));
            JSONObject position = store.find("positions", "positioncode", application.getString("positioncode"));
            String positionname = position == null ? "" : position.getString("positionname");
            if (resume == null || !matches(store, resume, req, positionname) || validity > 0
                    && application.getLongValue("time") < System.currentTimeMillis() - SearchActions.DAYS[validity - 1] * SearchActions.DAY)
                continue;
            JSONObject row = answer(resume, "resumecode", "uid", "realname");
            row.put("apid", application.get("id"));
            row.put("positioncode", application.get("positioncode"));
            row.put("positionname", positionname);
            row.put("edittime", application.getLongValue("time"));
            row.put("status", application.getIntValue("status"));
            row.put("statusname", application.getIntValue("status") == REFUSED ? "已拒绝" : "待处理");
            rows.add(row);
        }
        return Action.page(rows, req, 10);
    }

    /** Open resumes (本站公开 or 完全公开) matching CompSearchResumeActivity's filters, last created first. */
    private static Object searchResumes(JSONObject req, Store store) {
        int age = number(req, "age");
        int salary = number(req, "expectedsalary");
        String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()
                - new int[]{0, 1, 3, 7}[number(req, "validity")] * SearchActions.DAY));
        List<String> codes = new ArrayList<>(Arrays.asList(String.valueOf(req.getString("positioncode")).split(",")));
        codes.removeAll(Arrays.asList("null", ""));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject resume : store.rows("resumes")) {
            JSONObject intention = intention(store, resume);
            String birthday = resume.getString("birthday");
            int years = birthday == null ? 0 : Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
            if (resume.getIntValue("opendegree") < 1 || !matches(store, resume, req, "")
                    || age > 0 && (years < AGES[age] || years >= AGES[age + 1])
                    || salary > 0 && intention.getIntValue("expectedsalary") != salary
                    || number(req, "validity") > 0 && resume.getString("edittime").compareTo(since) < 0
                    || !codes.isEmpty() && intention.getJSONArray("positiondata").stream()
                            .noneMatch(p -> codes.contains(((JSONObject) p).getString("positioncode"))))
                continue;
            JSONObject row = listed(store, resume);
            row.put("edittime", resume.get("edittime"));
            rows.add(0, row);
        }
        return Action.page(rows, req, 10);
    }

    /** The collected resumes of the company, newest first. */
    private static Object collectedResumes(JSONObject req, Store store) throws ApiError {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject collect : store.rowsOf("resumecollects", "companycode", company(store, req).getString("companycode"))) {
            JSONObject resume = store.find("resumes", "resumecode", collect.getString("resumecode"));
            if (resume == null)
                continue;
            JSONObject row = listed(store, resume);
            row.put("companycode", collect.get("companycode"));
            row.put("addtime", MyActions.date(collect.getLongValue("addtime")));
            rows.add(row);
        }
        return Action.page(rows, req, 10);
    }

    /** A resume as the company's lists show it: its intended positions, highest education and experience as words. */
    private static JSONObject listed(Store store, JSONObject resume) {
        JSONObject row = answer(resume, "resumecode", "uid", "realname");
        StringBuilder names = new StringBuilder();
        for (Object position : intention(store, resume).getJSONArray("positiondata"))
            names.append(names.length() == 0 ? "" : ",").append(((JSONObject) position).getString("positionname"));
        row.put("positionname", names.toString());
        JSONObject education = education(store, resume);
        row.put("educationallevel", education == null ? "" : EDUCATION_LEVEL[education.getIntValue("educationallevel") - 1]);
        row.put("professionname", education == null ? "" : education.getString("profession"));
        int years = resume.getIntValue("workexperience");
        row.put("workexperience", years < 1 ? "" : WORK_EXP[years - 1]);
        return row;
    }

    /**
     * The filters both resume lists share: keywords (in the name, title, intended or applied
     * positions, professions), city (of residence or intention), sex, at least the experience
     * (COMP_WORK_EXP index = the resume's 1-based WORK_EXP one) and at least the education (company code).
     */
    private static boolean matches(Store store, JSONObject resume, JSONObject req, String applied) {
        JSONObject intention = intention(store, resume);
        JSONObject education = education(store, resume);
        String keywords = Action.filter(req, "keywords");
        String text = resume.getString("realname") + resume.getString("resumetitle") + applied
                + intention.getJSONArray("positiondata").toJSONString()
                + store.rows("educationexperience").stream().filter(e -> resume.get("resumecode").equals(e.get("resumecode")))
                        .map(e -> e.getString("profession")).collect(Collectors.joining());
        String city = Action.filter(req, "citycode");
        String sex = Action.filter(req, "sex");
        return (keywords == null || text.contains(keywords))
                && (city == null || city.equals(resume.getString("citycode")) || city.equals(intention.getString("citycode")))
                && (sex == null || "-1".equals(sex) || sex.equals(resume.getString("sex")))
                && resume.getIntValue("workexperience") >= number(req, "workexperience")
                && (education == null ? 0 : EDUCATION_CODE[education.getIntValue("educationallevel")]) >= number(req, "educationallevel");
    }

    private static JSONObject intention(Store store, JSONObject resume) {
        JSONObject intention = store.find("jobintention", "resumecode", resume.get("resumecode"));
        if (intention == null)
            intention = new JSONObject();
        if (intention.getJSONArray("positiondata") == null)
            intention.put("positiondata", new JSONArray());
        return intention;
    }

    /** The resume's highest education, or null. */
    private static JSONObject education(Store store, JSONObject resume) {
        JSONObject best = null;
        for (JSONObject row : store.rows("educationexperience"))
            if (resume.get("resumecode").equals(row.get("resumecode")) && (best == null
                    || EDUCATION_CODE[row.getIntValue("educationallevel")] > EDUCATION_CODE[best.getIntValue("educationallevel")]))
                best = row;
        return best;
    }

    /** The request's number filter, or 0 for none: absent, empty or 不限 ("null"). */
    private static int number(JSONObject req, String key) {
        String value = Action.filter(req, key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /** Application status once the company refuses it. */
    static final int REFUSED = 2;
    /** The seeker's education (1-based AppConfig.EDUCATION_LEVEL) as the company's code (AppConfig.getEducationMap()). */
    static final int[] EDUCATION_CODE = {0, 4, 6, 5, 9, 10, 12, 13};
    private static final String[] EDUCATION_LEVEL = {"初中", "职高", "高中", "大专", "本科", "硕士", "博士"};
    private static final String[] WORK_EXP = {"在读学生", "应届毕业生", "一年以上", "二年以上", "三年以上", "五年以上", "八年以上", "十年以上"};
    /** Lowest age of AppConfig.AGE_ARRAY's entries, and the end of the last. */
    private static final int[] AGES = {0, 16, 21, 31, 41, 51, 61};

    private static JSONObject letter(Store store, JSONObject req, String uid, int type) throws ApiError {
        JSONObject company = company(store, req);
        JSONObject letter = new JSONObject();
        letter.put("uid", uid);
        letter.put("companycode", company.getString("companycode"));
        letter.put("companyname", company.getString("companyname"));
        letter.put("type", type);
        letter.put("sendtime", System.currentTimeMillis());
        return store.insert("letters", "id", letter);
    }

    /** The company's application by "apid". */
    private static JSONObject application(Store store, JSONObject req) throws ApiError {
        JSONObject application = store.find("applications", "id", Action.need(req, "apid"));
        if (application == null || !application.getString("companycode").equals(company(store, req).getString("companycode")))
            throw new ApiError(5, "该申请不存在");
        return application;
    }

    /** Applies the change to each of the company's jobs named in "positioncodes" (joined by commas). */
    private static Object eachPosition(Store store, JSONObject req, Consumer<JSONObject> change) throws ApiError {
        String code = company(store, req).getString("companycode");
        for (String positioncode : Action.need(req, "positioncodes").split(",")) {
            JSONObject position = store.find("positions", "positioncode", positioncode);
            if (position != null && code.equals(position.getString("companycode")))
                change.accept(position);
        }
        return "";
    }

    static JSONObject company(Store store, JSONObject req) throws ApiError {
        return store.need("companies", "companycode", Action.need(req, "companycode"), 5, "该企业不存在");
    }

    static JSONObject position(Store store, JSONObject req) throws ApiError {
        return store.need("positions", "positioncode", Action.need(req, "positioncode"), 5, "该职位不存在");
    }

    private static JSONObject answer(JSONObject row, String... keys) {
        JSONObject answer = new JSONObject();
        for (String key : keys)
            answer.put(key, row.get(key));
        return answer;
    }
}
