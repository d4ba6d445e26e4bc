/*
 * Part of the backend stand-in (see Backend): the school's notices (issue 10), seeded newest first.
 */
package com.obvalix.tks.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class Notices {

    private static final int PAGE_SIZE = 10;

    static void register(Backend backend) {
        JsonArray notices = Backend.read("backend/notices.json").getAsJsonArray("notices");
        // A page of the notices of the school to the whole school or to the class, for an account
        // with a student in that school.
        backend.on("school.noticelist", r -> {
            boolean parent = false;
            for (JsonElement student : Accounts.students(backend, r.str("user_id"))) {
                parent |= student.getAsJsonObject().get("org_id").getAsString().equals(r.str("org_id"));
            }
            if (!parent) {
                throw new Backend.Refusal(202, "无权查看该学校的通知");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : notices) {
                JsonObject notice = e.getAsJsonObject();
                String classId = notice.get("class_id").getAsString();
                if (notice.get("org_id").getAsString().equals(r.str("org_id")) && (classId.isEmpty() || classId.equals(r.str("class_id")))) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"notice_id", "notice_title", "notice_sender", "notice_time"}) {
                        item.add(key, notice.get(key));
                    }
                    list.add(item);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("data", Backend.page(list, r.num("notice_page", 1), PAGE_SIZE));
            data.put("totalrecord", list.size());
            data.put("totalpage", Backend.pages(list.size(), PAGE_SIZE));
            return data;
        });
        backend.on("school.noticedetail", r -> {
            r.account();
            for (JsonElement e : notices) {
                if (e.getAsJsonObject().get("notice_id").getAsString().equals(r.str("notice_id"))) {
                    return e;
                }
            }
            throw new Backend.Refusal(202, "该通知不存在");
        });
    }
}
