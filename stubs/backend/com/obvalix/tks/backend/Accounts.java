/*
 * Part of the backend stand-in (see Backend): accounts, their sign-in and their bound students.
 */
package com.obvalix.tks.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class Accounts {

    static void register(Backend backend) {
        backend.on("user.login", r -> {
            JsonObject account = backend.find("accounts", "phone", r.str("phone"));
            if (account == null || !account.get("password").getAsString().equals(r.str("password"))) {
                throw new Backend.Refusal(1002, "账号或密码错误");
            }
            account.addProperty("token", UUID.randomUUID().toString());
            return login(account);
        });
        backend.on("consumer.getall", r -> students(backend, r.account().get("user_id").getAsString()));
        backend.on("user.hasNeedReadMsg", r -> {
            r.account();
            Map<String, Object> data = new HashMap<>();
            data.put("status", false);
            return data;
        });
        backend.on("app.version", r -> {
            JsonObject app = backend.data.getAsJsonObject("app");
            Map<String, Object> data = new HashMap<>();
            boolean newer = newer(app.get("version").getAsString(), r.str("version"));
            data.put("status", newer);
            data.put("url", newer ? backend.url(app.get("url").getAsString()) : "");
            return data;
        });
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
}
