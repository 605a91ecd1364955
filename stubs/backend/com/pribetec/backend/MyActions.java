// Part of the small replacement of the job-portal backend: my account, saved and applied jobs, HR letters, news, micro-recruitment, work groups.
package com.pribetec.backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Reads favourites, applications, letters and positions that other groups write; writes a seeker's
 * replies (table "companyletters", id "mid", "sendtime" in millis), micro-recruitment posts (table
 * "microrecruitments", id "id", the management password kept as its MD5 and sent to the contact's
 * phone as an SMS row) and work-group sign-ups (table "joins"). News and work groups are seed data.
 */
public class MyActions {

    public static void register(Map<String, Action> map) {
        map.put("getUserInfo", (req, store) -> {
            String uid = Action.need(req, "uid");
            JSONObject user = store.need("users", "uid", uid, 5, "该用户不存在");
            JSONObject resume = store.find("resumes", "uid", uid);
            JSONObject info = new JSONObject();
            info.put("mobile", user.get("mobile"));
            info.put("email", user.get("email"));
            info.put("collectionnum", store.rowsOf("favourites", "uid", uid).size());
            info.put("applynum", store.rowsOf("applications", "uid", uid).size());
            info.put("brownnum", resume == null ? 0 : resume.getIntValue("views"));
            return info;
        });
        map.put("getCollectPositionList", (req, store) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject favourite : store.rowsOf("favourites", "uid", Action.need(req, "uid"))) {
                JSONObject position = store.find("positions", "positioncode", favourite.getString("positioncode"));
                if (position == null)
                    continue;
                JSONObject row = SearchActions.jobInfo(position);
                row.put("cpid", favourite.get("id"));
                row.put("companycode", position.get("companycode"));
                row.put("companyname", store.find("companies", "companycode", position.get("companycode")).get("companyname"));
                row.put("addtime", date(favourite.getLongValue("time")));
                list.add(row);
            }
            return list.isEmpty() ? "" : list;
        });
        map.put("deleteCollectPosition", (req, store) -> {
            List<String> ids = Arrays.asList(Action.need(req, "cpids").split(","));
            store.rows("favourites").removeIf(row -> ids.contains(row.getString("id")));
            return "";
        });
        map.put("getApplyPositionList", (req, store) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject application : page(store.rowsOf("applications", "uid", Action.need(req, "uid")), req, 20)) {
                JSONObject position = store.find("positions", "positioncode", application.getString("positioncode"));
                if (position == null)
                    continue;
                int count = 0;
                for (JSONObject other : store.rows("applications"))
                    if (other.getString("positioncode").equals(position.getString("positioncode"))
                            && other.getLongValue("time") > System.currentTimeMillis() - 14 * SearchActions.DAY)
                        count++;
                JSONObject row = new JSONObject();
                row.put("addtime", date(application.getLongValue("time")));
                row.put("applycount", String.valueOf(count));
                row.put("companyinfo", SearchActions.companyInfo(store, store.find("companies", "companycode", position.get("companycode"))));
                row.put("jobinfo", SearchActions.jobInfo(position));
                list.add(row);
            }
            return list;
        });
        map.put("getMessageList", (req, store) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject letter : page(store.rowsOf("letters", "uid", Action.need(req, "uid")), req, 20))
                list.add(letter(letter));
            return list;
        });
        map.put("getCompleteMessage", (req, store) -> letter(store.need("letters", "id", Action.need(req, "mid"), 5, "该信件不存在")));
        map.put("saveMessage", (req, store) -> {
            String uid = Action.need(req, "uid");
            JSONObject resume = store.find("resumes", "uid", uid);
            JSONObject reply = new JSONObject();
            reply.put("uid", uid);
            reply.put("companycode", Action.need(req, "companycode"));
            reply.put("message", Action.need(req, "message"));
            reply.put("realname", resume == null ? "" : resume.getString("realname"));
            reply.put("sendtime", System.currentTimeMillis());
            store.insert("companyletters", "mid", reply);
            return "";
        });

        map.put("getCategoryNewsList", (req, store) -> {
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject category : store.rows("newscategories")) {
                JSONObject group = (JSONObject) category.clone();
                List<JSONObject> news = news(store, "", category.getString("category"));
                group.put("content", news.subList(0, Math.min(5, news.size())));
                groups.add(group);
            }
            return groups;
        });
        map.put("getNewsList", (req, store) -> {
            List<JSONObject> news = page(news(store, req.getString("keyword"), req.getString("category")), req, 20);
            return news.isEmpty() ? null : news;
        });
        map.put("getNewsInfo", (req, store) -> {
            JSONObject article = (JSONObject) article(store, req.getString("newsid")).clone();
            article.put("content", base64(article.getString("content")));
            return article;
        });
        map.put("getOtherNewsListByCategory", (req, store) -> {
            List<JSONObject> news = news(store, "", Action.need(req, "category"));
            news.removeIf(row -> row.getString("newsid").equals(req.getString("newsid")));
            return news;
        });
        Action page = (req, store) -> {
            JSONObject article = article(store, req.getString("nid"));
            return "<html><head><meta charset=\"utf-8\"><title>" + article.getString("title") + "</title></head><body><h3>"
                    + article.getString("title") + "</h3><p>" + article.getString("edittime") + "</p><p>"
                    + article.getString("content") + "</p></body></html>";
        };
        map.put("/NewsDetailForApp.aspx", page);
        map.put("/NewsDetail.aspx", page);

        map.put("getMicroRecruitmentList", (req, store) -> {
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject post : store.rows("microrecruitments"))
                posts.add(0, post(post));
            return page(posts, req, 10);
        });
        map.put("getMicroRecruitment", (req, store) -> post(recruitment(store, req)));
        map.put("saveMicroRecruitment", (req, store) -> {
            JSONObject post = req.getIntValue("id") == 0 ? null : recruitment(store, req);
            String phone = Action.need(req, "contacterphone");
            req.remove("id");
            if ("0".equals(req.getString("number")))
                req.put("number", "若干");
            if (post == null) {
                String password = String.format("%06d", new Random().nextInt(1000000));
                JSONObject sms = new JSONObject();
                sms.put("mobile", phone);
                sms.put("sms", password);
                sms.put("templettype", "microrecruitment");
                store.rows("sms").add(sms);
                post = store.insert("microrecruitments", "id", new JSONObject());
                post.put("password", Codec.md5(password));
            }
            post.putAll(req);
            post.put("edittime", System.currentTimeMillis());
            return "";
        });
        map.put("comparePassword", (req, store) -> {
            checkPassword(store, req);
            return "";
        });
        map.put("deleteMicroRecruitment", (req, store) -> {
            store.rows("microrecruitments").remove(checkPassword(store, req));
            return "";
        });

        map.put("getWorkgroup", (req, store) -> {
            boolean bySalary = !req.getString("salaryorder").isEmpty();
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject group : store.rows("workgroups"))
                groups.add(workgroup(store, group));
            groups.sort(bySalary ? Comparator.comparingInt((JSONObject group) -> Integer.parseInt(group.getString("salary").split("\\D")[0]))
                    : Comparator.comparing((JSONObject group) -> group.getString("edittime")));
            return page(groups, req, 20);
        });
        map.put("getWorkInfo", (req, store) -> {
            JSONObject group = workgroup(store, store.need("workgroups", "workgroupcode", Action.need(req, "workgroupcode"), 5, "该打工团不存在"));
            for (String key : new String[]{"duty", "require", "welfare", "introduction"})
                group.put(key, base64(group.getString(key)));
            return group;
        });
        map.put("join", (req, store) -> {
            store.need("workgroups", "workgroupcode", Action.need(req, "workgroupcode"), 5, "该打工团不存在");
            JSONObject join = new JSONObject();
            for (String key : new String[]{"workgroupcode", "realname", "mobile"})
                join.put(key, Action.need(req, key));
            join.put("addip", req.getString("addip"));
            join.put("addtime", System.currentTimeMillis());
            store.insert("joins", "id", join);
            return "";
        });
        map.put("getAdvertisement", (req, store) -> {
            List<JSONObject> adverts = new ArrayList<>();
            for (JSONObject group : store.rows("workgroups")) {
                JSONObject advert = new JSONObject();
                advert.put("title", group.get("title"));
                advert.put("pic", group.get("imagepath"));
                advert.put("workgroupcode", group.get("workgroupcode"));
                adverts.add(advert);
            }
            return adverts.isEmpty() ? null : adverts;
        });
    }

    /** The page the request asks for (pageIndex, else pageindex, from 1); page 0 or less is empty. */
    private static List<JSONObject> page(List<JSONObject> rows, JSONObject req, int size) {
        return Action.page(rows, req.getIntValue(req.containsKey("pageIndex") ? "pageIndex" : "pageindex"), size);
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    /** A letter as ManageMsgInfoRes reads it. */
    private static JSONObject letter(JSONObject letter) {
        JSONObject row = new JSONObject();
        row.put("mid", letter.getString("id"));
        for (String key : new String[]{"companycode", "companyname", "message"})
            row.put(key, letter.get(key));
        row.put("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(letter.getLongValue("sendtime"))));
        return row;
    }

    /** Seed news of the category ("" or "null" for all) whose title holds the keyword, newest first. */
    private static List<JSONObject> news(Store store, String keyword, String category) {
        List<JSONObject> news = new ArrayList<>();
        for (JSONObject article : store.rows("news"))
            if ((keyword == null || keyword.isEmpty() || "null".equals(keyword) || article.getString("title").contains(keyword))
                    && (category == null || category.isEmpty() || "null".equals(category) || category.equals(article.getString("category")))) {
                JSONObject item = (JSONObject) article.clone();
                item.remove("content");
                news.add(item);
            }
        news.sort(Comparator.comparing((JSONObject item) -> item.getString("edittime")).reversed());
        return news;
    }

    private static JSONObject article(Store store, String newsid) throws ApiError {
        return store.need("news", "newsid", newsid, 5, "该资讯不存在");
    }

    private static JSONObject recruitment(Store store, JSONObject req) throws ApiError {
        return store.need("microrecruitments", "id", Action.need(req, "id"), 5, "该微招聘不存在");
    }

    private static JSONObject post(JSONObject post) {
        JSONObject answer = (JSONObject) post.clone();
        answer.remove("password");
        return answer;
    }

    private static JSONObject checkPassword(Store store, JSONObject req) throws ApiError {
        JSONObject post = recruitment(store, req);
        if (!post.getString("password").equals(Codec.md5(Action.need(req, "password"))))
            throw new ApiError(4, "管理密码错误");
        return post;
    }

    /** A seed work group with its count of sign-ups. */
    private static JSONObject workgroup(Store store, JSONObject group) {
        JSONObject answer = (JSONObject) group.clone();
        answer.put("wcount", store.rowsOf("joins", "workgroupcode", group.getString("workgroupcode")).size());
        return answer;
    }
}
