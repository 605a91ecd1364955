// Part of the small replacement of the job-portal backend: online consultation, FAQ, feedback and about us.
package com.pribetec.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Posts (table "consultations", id "cid", "newscontent" Base64 as the app sends it, newest first)
 * in the categories of seed table "consulttypes"; their replies (table "replies", id "rid", "byrid"
 * the reply answered or ""). Writers are seekers by uid or companies by companycode.
 */
public class ConsultActions {
    private static final int PAGE_SIZE = 20;

    public static void register(Map<String, Action> map) {
        map.put("getNewsTypeList", (req, store) -> store.rows("consulttypes"));
        map.put("getConsultationList", (req, store) -> {
            String code = Action.need(req, "configcode");
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject post : store.rowsOf("consultations", "configcode", code))
                posts.add(answer(store, post, true));
            return Action.page(posts, Math.max(1, req.getIntValue("pageIndex")), PAGE_SIZE);
        });
        map.put("getConsultationInfo", (req, store) -> {
            JSONObject post = post(store, req);
            post.put("clicknum", post.getIntValue("clicknum") + 1);
            return answer(store, post, false);
        });
        map.put("saveConsultationInfo", (req, store) -> {
            JSONObject post = new JSONObject();
            for (String key : new String[]{"uid", "title", "configcode", "newscontent"})
                post.put(key, Action.need(req, key));
            JSONObject type = store.need("consulttypes", "configcode", post.getString("configcode"), 5, "帖子类型不存在");
            post.put("configname", type.getString("configname"));
            post.put("picurl", req.getString("picurl"));
            post.put("addip", req.getString("addip"));
            post.put("clicknum", 0);
            post.put("edittime", now());
            store.insert("consultations", "cid", post);
            return "";
        });
        map.put("getReplyList", (req, store) -> {
            String cid = post(store, req).getString("cid");
            JSONArray replies = new JSONArray();
            for (JSONObject reply : store.rows("replies"))
                if (cid.equals(reply.getString("cid"))) {
                    JSONObject row = new JSONObject();
                    JSONObject answered = store.find("replies", "rid", reply.getString("byrid"));
                    JSONObject resume = store.find("resumes", "uid", reply.getString("uid"));
                    row.put("rid", reply.getString("rid"));
                    row.put("replyuser", writer(store, reply.getString("uid")));
                    row.put("replycontent", reply.getString("replycontent"));
                    row.put("headurl", resume == null ? "" : resume.getString("headpic"));
                    row.put("edittime", reply.getString("edittime"));
                    row.put("sortindex", String.valueOf(replies.size() + 1));
                    row.put("byreplyuser", answered == null ? "" : writer(store, answered.getString("uid")));
                    replies.add(row);
                }
            return replies;
        });
        map.put("saveReply", (req, store) -> {
            JSONObject reply = new JSONObject();
            reply.put("cid", post(store, req).getString("cid"));
            reply.put("uid", Action.need(req, "uid"));
            reply.put("replycontent", Action.need(req, "replycontent"));
            reply.put("byrid", req.getString("rid"));
            reply.put("addip", req.getString("addip"));
            reply.put("edittime", now());
            store.insert("replies", "rid", reply);
            return "";
        });
        map.put("getUsualQuestion", (req, store) -> {
            List<JSONObject> questions = new ArrayList<>();
            for (JSONObject faq : store.rows("faq")) {
                JSONObject row = (JSONObject) faq.clone();
                row.put("content", Base64.getEncoder().encodeToString(faq.getString("content").getBytes(StandardCharsets.UTF_8)));
                questions.add(row);
            }
            return Action.page(questions, Math.max(1, req.getIntValue("pageindex")), PAGE_SIZE);
        });
        map.put("saveQuestion", (req, store) -> {
            JSONObject feedback = new JSONObject();
            feedback.put("uid", req.getString("uid"));
            feedback.put("question", Action.need(req, "question"));
            feedback.put("putphone", Action.need(req, "putphone"));
            feedback.put("edittime", now());
            store.insert("feedback", "id", feedback);
            return "";
        });
        map.put("getAboutUs", (req, store) -> store.rows("aboutus").get(0));
    }

    private static JSONObject post(Store store, JSONObject req) throws ApiError {
        return store.need("consultations", "cid", Action.need(req, "cid"), 5, "该帖子不存在");
    }

    /** The post as the app reads it: its reply count, and its body as text in a list or Base64 in the detail. */
    private static JSONObject answer(Store store, JSONObject post, boolean text) {
        JSONObject answer = (JSONObject) post.clone();
        answer.put("commentcount", String.valueOf(store.rowsOf("replies", "cid", post.getString("cid")).size()));
        if (text)
            answer.put("newscontent", new String(Base64.getMimeDecoder().decode(post.getString("newscontent")), StandardCharsets.UTF_8));
        return answer;
    }

    /** A seeker's name on the resume (else mobile / e-mail) by uid, else a company's name by its code. */
    private static String writer(Store store, String uid) {
        JSONObject user = store.find("users", "uid", uid);
        if (user == null) {
            JSONObject company = store.find("companies", "companycode", uid);
            return company == null ? "" : company.getString("companyname");
        }
        JSONObject resume = store.find("resumes", "uid", uid);
        for (String name : new String[]{resume == null ? null : resume.getString("realname"), user.getString("mobile"), user.getString("email")})
            if (name != null && !name.isEmpty())
                return name;
        return "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
