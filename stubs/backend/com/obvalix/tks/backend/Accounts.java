/*
 * Part of the backend stand-in (see Backend): accounts, their sign-in and their bound students.
 */
package com.obvalix.tks.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class Accounts {

    private static final String EXPIRED = "登录已过期，请重新登录";

    static void register(Backend backend) {
        // the texts sent: the code last sent to each phone; a code serves one register, password
        // reset, change or card service
        JsonObject codes = new JsonObject();
        backend.data.add("codes", codes);
        SecureRandom random = new SecureRandom();

        backend.on("user.login", r -> {
            JsonObject account = backend.find("accounts", "phone", r.str("phone"));
            if (account == null || !account.get("password").getAsString().equals(r.str("password"))) {
                throw new Backend.Refusal(1002, "账号或密码错误");
            }
            account.addProperty("token", UUID.randomUUID().toString());
            return login(account);
        });
        backend.on("consumer.getall", r -> students(backend, signedIn(backend, r).get("user_id").getAsString()));
        backend.on("app.version", r -> {
            JsonObject app = backend.data.getAsJsonObject("app");
            Map<String, Object> data = new HashMap<>();
            boolean newer = newer(app.get("version").getAsString(), r.str("version"));
            data.put("status", newer);
            data.put("url", newer ? backend.url(app.get("url").getAsString()) : "");
            return data;
        });

        // the code goes out by text message; the stand-in has no network for it, so the reply carries it
        backend.on("user.getcapatch", r -> {
            String phone = phone(r.str("phone"));
            String code = String.format("%06d", random.nextInt(1000000));
            codes.addProperty(phone, code);
            Map<String, Object> data = new HashMap<>();
            data.put("phone", phone);
            data.put("capatch", code);
            return data;
        });
        backend.on("user.register", r -> {
            String name = r.str("user_name");
            String phone = phone(r.str("phone"));
            String password = password(r.str("password"));
            if (name == null || name.trim().isEmpty()) {
                throw new Backend.Refusal(1003, "请输入家长姓名");
            }
            if (backend.find("accounts", "phone", phone) != null) {
                throw new Backend.Refusal(1005, "该手机号已注册");
            }
            checkCode(backend, phone, r.str("capatch"));
            JsonObject account = new JsonObject();
            account.addProperty("user_id", nextUserId(backend));
            account.addProperty("user_name", name.trim());
            account.addProperty("phone", phone);
            account.addProperty("password", password);
            account.addProperty("user_type", 1);
            account.addProperty("first_login", 1);
            account.addProperty("token", UUID.randomUUID().toString());
            backend.data.getAsJsonArray("accounts").add(account);
            return login(account);
        });
        backend.on("user.forgetpass", r -> {
            String phone = phone(r.str("phone"));
            String password = password(r.str("password"));
            JsonObject account = backend.find("accounts", "phone", phone);
            if (account == null) {
                throw new Backend.Refusal(1006, "该手机号未注册");
            }
            checkCode(backend, phone, r.str("capatch"));
            account.addProperty("password", password);
            // a new password ends the sessions signed in with the old one
            account.remove("token");
            return null;
        });
        backend.on("user.changenickname", r -> {
            JsonObject account = r.account();
            String name = r.str("user_name");
            if (name == null || name.trim().isEmpty()) {
                throw new Backend.Refusal(1003, "昵称不能为空");
            }
            account.addProperty("user_name", name.trim());
            return null;
        });
        backend.on("user.changephone", r -> {
            JsonObject account = r.account();
            if (!account.get("phone").getAsString().equals(r.str("old_phone"))) {
                throw new Backend.Refusal(1007, "原手机号不正确");
            }
            if (!account.get("password").getAsString().equals(r.str("password"))) {
                throw new Backend.Refusal(1002, "密码错误");
            }
            String phone = phone(r.str("new_phone"));
            JsonObject holder = backend.find("accounts", "phone", phone);
            if (holder != null) {
                throw new Backend.Refusal(1005, holder == account ? "新手机号与原手机号相同" : "该手机号已注册");
            }
            checkCode(backend, phone, r.str("capatch"));
            account.addProperty("phone", phone);
            return null;
        });
        backend.on("user.changepass", r -> {
            JsonObject account = r.account();
            if (!account.get("password").getAsString().equals(r.str("old_password"))) {
                throw new Backend.Refusal(1002, "原密码错误");
            }
            String password = password(r.str("new_password"));
            checkCode(backend, account.get("phone").getAsString(), r.str("capatch"));
            account.addProperty("password", password);
            return null;
        });
        backend.on("user.logout", r -> {
            r.account().remove("token");
            return null;
        });
    }

    /**
     * The signed-in account a request names by user_id. Most of the app's requests carry the
     * user_id alone: then its account must be signed in (hold a token); a request that carries a
     * token must carry the account's. Else ret 201.
     */
    static JsonObject signedIn(Backend backend, Backend.Request r) throws Backend.Refusal {
        if (r.str("token") != null) {
            return r.account();
        }
        JsonObject account = backend.find("accounts", "user_id", String.valueOf(r.str("user_id")));
        if (account == null || !account.has("token")) {
            throw new Backend.Refusal(201, EXPIRED);
        }
        return account;
    }

    /** Whether the student is bound to the account; else ret 1008. */
    static JsonObject boundStudent(Backend backend, JsonObject account, String consumerId) throws Backend.Refusal {
        for (JsonElement e : students(backend, account.get("user_id").getAsString())) {
            if (e.getAsJsonObject().get("consumer_id").getAsString().equals(consumerId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Backend.Refusal(1008, "未绑定该学生");
    }

    /** The data of a login or register reply. */
    static Map<String, Object> login(JsonObject account) {
        Map<String, Object> data = new HashMap<>();
        for (String key : new String[]{"user_id", "user_name", "token"}) {
            data.put(key, account.get(key).getAsString());
        }
        data.put("user_type", account.get("user_type").getAsInt());
        data.put("first_login", account.get("first_login").getAsInt());
        return data;
    }

    /** The students bound to an account. */
    static JsonArray students(Backend backend, String userId) {
        JsonArray students = new JsonArray();
        for (JsonElement e : backend.data.getAsJsonArray("bindings")) {
            JsonObject binding = e.getAsJsonObject();
            if (binding.get("user_id").getAsString().equals(userId)) {
                students.add(backend.find("students", "consumer_id", binding.get("consumer_id").getAsString()));
            }
        }
        return students;
    }

    /** Whether version a (dotted numbers) is later than b. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static String phone(String phone) throws Backend.Refusal {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Backend.Refusal(1003, "请输入正确的手机号");
        }
        return phone;
    }

    private static String password(String password) throws Backend.Refusal {
        if (password == null || password.length() < 6 || password.length() > 16) {
            throw new Backend.Refusal(1003, "密码须为6-16位");
        }
        return password;
    }

    /** Takes the code last sent to the phone when it is the one given; else ret 1004. */
    static void checkCode(Backend backend, String phone, String code) throws Backend.Refusal {
        JsonObject codes = backend.data.getAsJsonObject("codes");
        if (code == null || !codes.has(phone) || !code.equals(codes.get(phone).getAsString())) {
            throw new Backend.Refusal(1004, "验证码错误");
        }
        codes.remove(phone);
    }

    /** "u" and the number after the highest of the accounts'. */
    private static String nextUserId(Backend backend) {
        int max = 1000;
        for (JsonElement e : backend.data.getAsJsonArray("accounts")) {
            String id = e.getAsJsonObject().get("user_id").getAsString();
            if (id.matches("u\\d+")) {
                max = Math.max(max, Integer.parseInt(id.substring(1)));
            }
        }
        return "u" + (max + 1);
    }
}
