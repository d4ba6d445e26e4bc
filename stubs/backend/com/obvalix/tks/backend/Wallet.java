/*
 * Part of the backend stand-in (see Backend): cards, wallets, consumption and top-up records (issue 9).
 * Records are seeded newest first and dated a number of days before today, so the day, month and
 * six-month figures, which are computed from them, stay current.
 */
package com.obvalix.tks.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Wallet {

    private static final JsonObject DATA = Backend.read("backend/wallet.json");
    private static final int PAGE_SIZE = 10;
    /** Record types of the count wallets: their shop_money is a count, not fen. */
    private static final List<String> COUNTS = Arrays.asList("1003", "2003", "1032", "2032");

    static void register(Backend backend) {
        // The card's wallets; a balance is the opening balance plus the top-ups less the spending.
        backend.on("consumer.cardinfo", r -> {
            JsonObject student = Home.cardOwner(backend, r);
            JsonObject card = card(student.get("card_platform_no").getAsString());
            JsonArray wallets = new JsonArray();
            for (JsonElement e : card == null ? new JsonArray() : card.getAsJsonArray("wallets")) {
                String shop = e.getAsJsonObject().get("shop_id").getAsString();
                int balance = e.getAsJsonObject().get("opening").getAsInt();
                for (JsonObject c : records("consumption", "card_platform_no", student.get("card_platform_no").getAsString())) {
                    balance += shop.equals(c.get("shop_id").getAsString()) ? c.get("shop_money").getAsInt() : 0;
                }
                for (JsonObject p : records("paylog", "consumer_id", student.get("consumer_id").getAsString())) {
                    balance += shop.equals(p.get("shop_id").getAsString()) ? p.get("pay_money").getAsInt() : 0;
                }
                JsonObject wallet = new JsonObject();
                wallet.addProperty("shop_id", shop);
                wallet.addProperty("shop_name", e.getAsJsonObject().get("shop_name").getAsString());
                wallet.addProperty("shop_balance", balance);
                wallets.add(wallet);
            }
            return wallets;
        });
        // Spending per month in fen (counts left out) over the last six months, this month first.
        backend.on("consumer.cardtotal", r -> {
            String cardNo = Home.cardOwner(backend, r).get("card_platform_no").getAsString();
            JsonArray months = new JsonArray();
            for (int i = 0; i < 6; i++) {
                String month = YearMonth.now().minusMonths(i).format(DateTimeFormatter.ofPattern("yyyyMM"));
                int total = 0;
                for (JsonObject c : records("consumption", "card_platform_no", cardNo)) {
                    total -= !COUNTS.contains(c.get("shop_type").getAsString()) && time(c).startsWith(month) ? c.get("shop_money").getAsInt() : 0;
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("month", month);
                entry.addProperty("total", total);
                months.add(entry);
            }
            return months;
        });
        // The card's consumption grouped by day, newest first; the client adds up each day.
        backend.on("consumer.carddetail", r -> {
            r.account();
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject c : records("consumption", "card_platform_no", Home.cardOwner(backend, r).get("card_platform_no").getAsString())) {
                JsonObject record = new JsonObject();
                for (String key : new String[]{"shop_name", "shop_type", "shop_money"}) {
                    record.add(key, c.get(key));
                }
                record.addProperty("shop_time", time(c));
                days.computeIfAbsent(time(c).substring(0, 8), day -> new JsonArray()).add(record);
            }
            JsonArray groups = new JsonArray();
            for (Map.Entry<String, JsonArray> day : days.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("shop_time", day.getKey().substring(4, 6) + "月" + day.getKey().substring(6) + "日");
                group.add("shop_data", day.getValue());
                groups.add(group);
            }
            return groups;
        });
        // Top-ups, newest first, of one student (consumer_id given) or of all the account's students.
        backend.on("user.paylog", r -> {
            Home.user(backend, r);
            String consumer = r.str("consumer_id");
            if (consumer != null) {
                Home.student(backend, r.str("user_id"), consumer);
            }
            String month = YearMonth.now().format(DateTimeFormatter.ofPattern("yyyyMM"));
            int monthTotal = 0;
            int yearTotal = 0;
            JsonArray logs = new JsonArray();
            for (JsonObject p : records("paylog", "user_id", r.str("user_id"))) {
                if (consumer == null || consumer.equals(p.get("consumer_id").getAsString())) {
                    int money = p.get("pay_money").getAsInt();
                    monthTotal += time(p).startsWith(month) ? money : 0;
                    yearTotal += time(p).startsWith(month.substring(0, 4)) ? money : 0;
                    JsonObject log = new JsonObject();
                    for (String key : new String[]{"pay_id", "pay_type", "pay_code", "pay_money"}) {
                        log.add(key, p.get(key));
                    }
                    log.addProperty("pay_time", time(p));
                    log.addProperty("pay_merchantName", wallet(p).get("shop_name").getAsString());
                    logs.add(log);
                }
            }
            Backend.TopLevel reply = new Backend.TopLevel();
            reply.put("data", Backend.page(logs, r.num("paylog_page", 1), PAGE_SIZE));
            reply.put("totalpage", Backend.pages(logs.size(), PAGE_SIZE));
            reply.put("totalrecord", logs.size());
            reply.put("monthTotal", monthTotal);
            reply.put("yearTotal", yearTotal);
            return reply;
        });
        backend.on("user.paydetail", r -> {
            Home.user(backend, r);
            for (JsonObject p : records("paylog", "user_id", r.str("user_id"))) {
                if (p.get("pay_id").getAsString().equals(r.str("paylog_id")) && p.get("pay_type").getAsString().equals(r.str("paylog_type"))) {
                    JsonObject detail = new JsonObject();
                    detail.addProperty("pay_exchange_no", p.get("pay_exchange_no").getAsString());
                    detail.addProperty("pay_name", wallet(p).get("shop_name").getAsString() + "充值");
                    detail.addProperty("pay_num", p.get("pay_money").getAsString());
                    detail.addProperty("pay_time", time(p));
                    return detail;
                }
            }
            throw new Backend.Refusal(202, "无此记录");
        });
    }

    /** The card's entry (card_id, wallets), or null. */
    static JsonObject card(String cardNo) {
        List<JsonObject> cards = records("cards", "card_platform_no", cardNo);
        return cards.isEmpty() ? null : cards.get(0);
    }

    /** The wallet (shop_id, shop_name) a top-up went to. */
    private static JsonObject wallet(JsonObject pay) {
        for (JsonElement card : DATA.getAsJsonArray("cards")) {
            for (JsonElement w : card.getAsJsonObject().getAsJsonArray("wallets")) {
                if (w.getAsJsonObject().get("shop_id").equals(pay.get("shop_id"))) {
                    return w.getAsJsonObject();
                }
            }
        }
        throw new IllegalStateException("no wallet " + pay.get("shop_id"));
    }

    /** The records of a list of the seed data whose key has the value, in seed order. */
    private static List<JsonObject> records(String list, String key, String value) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : DATA.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                records.add(e.getAsJsonObject());
            }
        }
        return records;
    }

    /** yyyyMMddHHmmss of a record dated "day" days before today at "time". */
    private static String time(JsonObject record) {
        return LocalDate.now().minusDays(record.get("day").getAsInt()).format(DateTimeFormatter.BASIC_ISO_DATE) + record.get("time").getAsString();
    }
}
