// Part of the small replacement of the job-portal backend: seeker accounts, passwords, SMS, phone, e-mail, push binding.
package com.pribetec.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Users (table "users", id "uid") log in by their mobile or e-mail; passwords are kept as their MD5.
 * resetPassword and updatePassword also serve company accounts: rows of "companies" by "username".
 * getRegister, resetPassword and saveMobile take the code the user entered ("smscode"), refused unless it was sent to that mobile.
 */
public class AccountActions {

    public static void register(Map<String, Action> map) {
        map.put("sendSMS", (req, store) -> {
            JSONObject sms = new JSONObject();
            sms.put("mobile", Action.need(req, "mobile"));
            sms.put("sms", Action.need(req, "sms"));
            sms.put("templettype", req.getString("templettype"));
            sms.put("time", System.currentTimeMillis());
            store.rows("sms").add(sms);
            return "";
        });
        map.put("getRegister", (req, store) -> {
            String name = Action.need(req, "username");
            String password = Action.need(req, "password");
            boolean email = name.contains("@");
            if (!email && !name.matches("1[3-9][0-9]{9}"))
                throw new ApiError(9, "用户名格式错误");
            store.checkSmsCode(name, req.getString("smscode"));
            if (findUser(store, name) != null)
                throw new ApiError(4, "该用户名已被注册");
            JSONObject user = new JSONObject();
            user.put("mobile", email ? "" : name);
            user.put("mobileflag", email ? 0 : 1);
            user.put("email", email ? name : "");
            user.put("emailflag", 0);
            user.put("realname", "");
            user.put("password", Codec.md5(password));
            store.insert("users", "uid", user);
            return "";
        });
        map.put("getLogin", (req, store) -> {
            JSONObject user = findUser(store, Action.need(req, "username"));
            if (user == null || !user.getString("password").equalsIgnoreCase(Action.need(req, "password")))
                throw new ApiError(2, "用户名或密码错误");
            JSONObject answer = (JSONObject) user.clone();
            answer.remove("password");
            return answer;
        });
        map.put("resetPassword", (req, store) -> {
            store.checkSmsCode(Action.need(req, "username"), req.getString("smscode"));
            JSONObject account = findAccount(store, Action.need(req, "username"));
            account.put("password", Codec.md5(Action.need(req, "password")));
            return "";
        });
        map.put("updatePassword", (req, store) -> {
            JSONObject account = findAccount(store, Action.need(req, "username"));
            if (!account.getString("password").equals(Codec.md5(Action.need(req, "oldpassword"))))
                throw new ApiError(2, "用户名或密码错误");
            account.put("password", Codec.md5(Action.need(req, "newpassword")));
            return "";
        });
        map.put("getME", (req, store) -> {
            JSONObject user = userById(store, req);
            JSONObject me = new JSONObject();
            for (String key : new String[]{"mobile", "mobileflag", "email", "emailflag"})
                me.put(key, user.get(key));
            return me;
        });
        map.put("saveMobile", (req, store) -> {
            store.checkSmsCode(Action.need(req, "mobile"), req.getString("smscode"));
            return saveContact(store, req, "mobile", 1, "该手机号码已被使用");
        });
        map.put("saveEmail", (req, store) -> saveContact(store, req, "email", 0, "该邮箱已被使用"));
        // BindPushService sends the device's push registration id with an empty action name.
        map.put("", (req, store) -> {
            String device = Action.need(req, "mobilecode");
            store.rows("pushbindings").removeIf(row -> device.equals(row.getString("mobilecode")));
            JSONObject binding = new JSONObject();
            binding.put("mobilecode", device);
            binding.put("registerid", Action.need(req, "registerid"));
            store.rows("pushbindings").add(binding);
            return "";
        });
    }

    /** Gives the user the request's mobile or e-mail (key) and its flag, unless another user has it. */
    private static String saveContact(Store store, JSONObject req, String key, int flag, String taken) throws ApiError {
        JSONObject user = userById(store, req);
        String value = Action.need(req, key);
        JSONObject other = findUser(store, value);
        if (other != null && other != user)
            throw new ApiError(4, taken);
        user.put(key, value);
        user.put(key + "flag", flag);
        return "";
    }

    private static JSONObject findUser(Store store, String name) {
        for (JSONObject user : store.rows("users"))
            if (name.equals(user.getString("mobile")) || name.equals(user.getString("email")))
                return user;
        return null;
    }

    private static JSONObject findAccount(Store store, String name) throws ApiError {
        JSONObject account = findUser(store, name);
        return account != null ? account : store.need("companies", "username", name, 5, "该用户不存在");
    }

    private static JSONObject userById(Store store, JSONObject req) throws ApiError {
        return store.need("users", "uid", Action.need(req, "uid"), 5, "该用户不存在");
    }
}
