/*
 * Part of the backend stand-in (see Backend): card loss, replacement, bills and updates (issue 13).
 * Loss and unfreeze change the status of the student's card (1 in use, 2 lost); a replacement moves
 * the student to a blank card of the school, from backend/cardservices.json. Each asks for the code
 * that user.getcapatch sent to the account's phone.
 */
package com.obvalix.tks.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class CardServices {

    static void register(Backend backend) {
        JsonArray spareCards = Backend.read("backend/cardservices.json").getAsJsonArray("spare_cards");

        // The card goes by its platform number and the school; the request names no student.
        backend.on("consumer.losscard", r -> {
            JsonObject account = r.account();
            JsonObject student = null;
            for (JsonElement e : Accounts.students(backend, account.get("user_id").getAsString())) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("card_platform_no").getAsString().equals(r.str("card_no"))
                        && s.get("org_id").getAsString().equals(r.str("org_id"))) {
                    student = s;
                }
            }
            if (student == null) {
                throw new Backend.Refusal(4005, "未找到该学生卡");
            }
            Accounts.checkCode(backend, account.get("phone").getAsString(), r.str("capatch"));
            if (student.get("card_status").getAsInt() != 1) {
                throw new Backend.Refusal(4007, "当前卡状态不能挂失");
            }
            student.addProperty("card_status", 2);
            return status(student);
        });

        backend.on("consumer.shutdownfreeze", r -> {
            JsonObject account = r.account();
            JsonObject student = Accounts.boundStudent(backend, account, r.str("consumer_id"));
            if (!student.get("card_platform_no").getAsString().equals(r.str("card_no"))) {
                throw new Backend.Refusal(4005, "未找到该学生卡");
            }
            Accounts.checkCode(backend, account.get("phone").getAsString(), r.str("capatch"));
            if (student.get("card_status").getAsInt() != 2) {
                throw new Backend.Refusal(4007, "该卡未挂失");
            }
            student.addProperty("card_status", 1);
            return status(student);
        });

        // The new card's platform number comes under the key student_card_platform_no.
        backend.on("consumer.changecard", r -> {
            JsonObject account = r.account();
            JsonObject student = Accounts.boundStudent(backend, account, r.str("consumer_id"));
            Accounts.checkCode(backend, account.get("phone").getAsString(), r.str("capatch"));
            String number = r.str("student_card_platform_no") == null ? "" : r.str("student_card_platform_no").trim();
            JsonObject card = null;
            for (JsonElement e : spareCards) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("card_platform_no").getAsString().equals(number)
                        && c.get("org_id").getAsString().equals(student.get("org_id").getAsString())) {
                    card = c;
                }
            }
            if (card == null) {
                throw new Backend.Refusal(4006, "新卡号无效或已被使用");
            }
            spareCards.remove(card);
            student.addProperty("card_platform_no", card.get("card_platform_no").getAsString());
            student.addProperty("card_physics_no", card.get("card_physics_no").getAsString());
            student.addProperty("card_status", 1);
            return status(student);
        });
    }

    private static Map<String, Object> status(JsonObject student) {
        Map<String, Object> data = new HashMap<>();
        data.put("consumer_id", student.get("consumer_id").getAsString());
        data.put("card_platform_no", student.get("card_platform_no").getAsString());
        data.put("card_physics_no", student.get("card_physics_no").getAsString());
        data.put("card_status", student.get("card_status").getAsInt());
        return data;
    }
}
