/*
 * Part of the backend stand-in (see Backend): the home tab's menu (issue 8) and a student's cards.
 */
package com.obvalix.tks.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Home {

    static void register(Backend backend) {
        JsonObject data = Backend.read("backend/home.json");
        // The school's menu entries; inOrder tells whether the student's orders (Orders) open the function.
        backend.on("menu.menuList", r -> {
            JsonArray ordered = Orders.functions(student(backend, r.str("user_id"), r.str("consumer_id")));
            JsonArray entries = data.getAsJsonObject("menus").getAsJsonArray(r.str("org_id"));
            JsonArray menu = new JsonArray();
            for (JsonElement e : entries == null ? new JsonArray() : entries) {
                JsonObject entry = e.getAsJsonObject().deepCopy();
                entry.addProperty("inOrder", ordered != null && ordered.contains(entry.get("functionCode")) ? 1 : 0);
                String cpUrl = entry.get("cpUrl").getAsString();
                entry.addProperty("cpUrl", cpUrl.startsWith("/") ? backend.url(cpUrl) : cpUrl);
                menu.add(entry);
            }
            return menu;
        });
        // The student's cards in the order they were issued: the former ones kept in
        // backend/students.json, then the card of the student's record.
        JsonArray formerCards = Backend.read("backend/students.json").getAsJsonArray("former_cards");
        backend.on("consumer.cardlist", r -> {
            r.account();
            JsonObject student = student(backend, r.str("user_id"), r.str("consumer_id"));
            JsonArray cards = new JsonArray();
            for (JsonElement e : formerCards) {
                if (e.getAsJsonObject().get("consumer_id").equals(student.get("consumer_id"))) {
                    cards.add(card(e.getAsJsonObject()));
                }
            }
            cards.add(card(student));
            return cards;
        });
    }

    /** One entry of consumer.cardlist: the card's number and status, and its wallets when it has any. */
    private static JsonObject card(JsonObject holder) {
        JsonObject wallet = Wallet.card(holder.get("card_platform_no").getAsString());
        JsonObject card = new JsonObject();
        card.addProperty("card_id", wallet == null ? "" : wallet.get("card_id").getAsString());
        card.addProperty("card_status", holder.get("card_status").getAsString());
        card.addProperty("card_platform_no", holder.get("card_platform_no").getAsString());
        card.addProperty("card_physics_no", holder.get("card_physics_no").getAsString());
        card.addProperty("wallet_count", String.valueOf(wallet == null ? 0 : wallet.getAsJsonArray("wallets").size()));
        return card;
    }

    /** The student consumerId names when it is bound to the account userId; else refused. */
    static JsonObject student(Backend backend, String userId, String consumerId) throws Backend.Refusal {
        for (JsonElement e : backend.data.getAsJsonArray("bindings")) {
            JsonObject binding = e.getAsJsonObject();
            if (binding.get("user_id").getAsString().equals(userId) && binding.get("consumer_id").getAsString().equals(consumerId)) {
                return backend.find("students", "consumer_id", consumerId);
            }
        }
        throw new Backend.Refusal(202, "未绑定该学生");
    }

    /** The student whose card the request's card_platform_no names, when bound to its user_id. */
    static JsonObject cardOwner(Backend backend, Backend.Request r) throws Backend.Refusal {
        JsonObject student = backend.find("students", "card_platform_no", r.str("card_platform_no"));
        if (student == null) {
            throw new Backend.Refusal(202, "无此卡");
        }
        return student(backend, r.str("user_id"), student.get("consumer_id").getAsString());
    }

    /** Checks the account: by its token when the request has one, else that user_id exists. */
    static void user(Backend backend, Backend.Request r) throws Backend.Refusal {
        if (r.str("token") != null) {
            r.account();
        } else if (backend.find("accounts", "user_id", r.str("user_id")) == null) {
            throw new Backend.Refusal(201, "登录已过期，请重新登录");
        }
    }
}
