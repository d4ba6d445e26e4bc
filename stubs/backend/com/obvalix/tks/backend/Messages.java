/*
 * Part of the backend stand-in (see Backend): the account's messages (issue 10), from
 * backend/messages.json, newest first, ten a page; reading one marks it read; whether any is unread.
 */
package com.obvalix.tks.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class Messages {

    static final int PAGE_SIZE = 10;

    static void register(Backend backend) {
        JsonArray messages = Backend.read("backend/messages.json").getAsJsonArray("messages");

        backend.on("user.msglist", r -> {
            String userId = r.account().get("user_id").getAsString();
            JsonArray mine = new JsonArray();
            for (JsonElement e : messages) {
                JsonObject message = e.getAsJsonObject();
                if (message.get("user_id").getAsString().equals(userId)) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"msg_id", "msg_sender", "msg_title", "msg_time", "readed"}) {
                        item.add(key, message.get(key));
                    }
                    mine.add(item);
                }
            }
            Backend.TopLevel reply = new Backend.TopLevel();
            reply.put("data", Backend.page(mine, r.num("msg_page", 1), PAGE_SIZE));
            reply.put("totalpage", Backend.pages(mine.size(), PAGE_SIZE));
            return reply;
        });

        // By msg_id from the list, or by batch_id from a push notification.
        backend.on("user.msgdetail", r -> {
            String userId = r.account().get("user_id").getAsString();
            for (JsonElement e : messages) {
                JsonObject message = e.getAsJsonObject();
                boolean same = r.str("msg_id") != null
                        ? message.get("msg_id").getAsString().equals(r.str("msg_id"))
                        : message.get("batch_id").getAsString().equals(r.str("batch_id"));
                if (same && message.get("user_id").getAsString().equals(userId)) {
                    message.addProperty("readed", 1);
                    JsonObject data = new JsonObject();
                    for (String key : new String[]{"msg_id", "msg_title", "msg_content", "msg_time", "msg_sender"}) {
                        data.add(key, message.get(key));
                    }
                    return data;
                }
            }
            throw new Backend.Refusal(4004, "消息不存在");
        });

        // Whether the account has a message it hasn't read.
        backend.on("user.hasNeedReadMsg", r -> {
            String userId = Accounts.signedIn(backend, r).get("user_id").getAsString();
            boolean unread = false;
            for (JsonElement e : messages) {
                JsonObject message = e.getAsJsonObject();
                unread |= message.get("user_id").getAsString().equals(userId) && message.get("readed").getAsInt() == 0;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("unread", unread);
            return data;
        });
    }
}
