/*
 * Part of the backend stand-in (see Backend): campus public phone and safe campus (issue 11).
 *
 * Data: backend/campusphone.json, keyed by the students' consumer_id. "cards" are the call cards
 * (opening balance in fen), "recharges" and "calls" their top-ups and calls, "gates" the gate
 * records with their pictures (files served at /files/NAME). A record's "day" counts from today
 * (0 today, -1 yesterday), so the lists, the month and year totals and the default day of the gate
 * records always have something to show. The call merchant of a school is the kind "call" shop of
 * backend/pay.json.
 */
package com.obvalix.tks.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class CampusPhone {

    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    static void register(Backend backend) {
        JsonObject phone = Backend.read("backend/campusphone.json");
        JsonObject pay = Backend.read("backend/pay.json");

        backend.on("call.cardDetail", r -> {
            JsonObject student = cardStudent(backend, r);
            JsonObject card = mine(phone.getAsJsonArray("cards"), student).stream().findFirst().orElse(null);
            Map<String, Object> data = new LinkedHashMap<>();
            if (card == null) {
                data.put("code", 0);
                return data;
            }
            int balance = card.get("opening_fen").getAsInt();
            for (JsonObject recharge : mine(phone.getAsJsonArray("recharges"), student)) {
                balance += recharge.get("fen").getAsInt();
            }
            for (JsonObject call : mine(phone.getAsJsonArray("calls"), student)) {
                balance -= call.get("fen").getAsInt();
            }
            JsonObject merchant = merchant(pay, student.get("org_id").getAsString());
            Map<String, Object> school = new LinkedHashMap<>();
            school.put("schoolId", student.get("org_id").getAsString());
            Map<String, Object> cardInfo = new LinkedHashMap<>();
            cardInfo.put("cardNo", student.get("card_platform_no").getAsString());
            cardInfo.put("balance", yuan(balance));
            cardInfo.put("status", card.get("status").getAsString());
            cardInfo.put("school", school);
            data.put("code", 1);
            data.put("merchantStatus", merchant != null && ("1".equals(merchant.get("shop_pay_tl").getAsString())
                    || "1".equals(merchant.get("shop_pay_yzf").getAsString())
                    || "1".equals(merchant.get("shop_pay_tlwx").getAsString())));
            data.put("cardInfo", cardInfo);
            return data;
        });

        backend.on("call.merchantInfo", r -> {
            Pay.user(backend, r);
            JsonObject merchant = merchant(pay, r.str("org_id"));
            if (merchant == null) {
                return null;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            for (String key : new String[]{"shop_id", "shop_name", "shop_pay_tl", "shop_pay_yzf", "shop_pay_tlwx"}) {
                data.put(key, merchant.get(key).getAsString());
            }
            data.put("onlyPayType", merchant.get("onlyPayType").getAsInt());
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("values", merchant.getAsJsonArray("values"));
            data.put("recharge_values", values);
            return data;
        });

        backend.on("call.rechargeInfo", r -> {
            JsonObject student = cardStudent(backend, r);
            List<JsonObject> recharges = newestFirst(mine(phone.getAsJsonArray("recharges"), student));
            JsonArray list = new JsonArray();
            for (JsonObject recharge : recharges) {
                JsonObject item = new JsonObject();
                item.addProperty("rechargeCode", recharge.get("rechargeCode").getAsString());
                item.addProperty("rechargeDate", time(recharge).format(SHOWN));
                item.addProperty("money", recharge.get("fen").getAsInt() / 100.0);
                list.add(item);
            }
            int[] totals = totals(recharges);
            return records(yuan(totals[0]), yuan(totals[1]), list, r.num("page_number", 1));
        });

        backend.on("call.consumeDetail", r -> {
            JsonObject student = cardStudent(backend, r);
            List<JsonObject> calls = newestFirst(mine(phone.getAsJsonArray("calls"), student));
            JsonArray list = new JsonArray();
            for (JsonObject call : calls) {
                int seconds = call.get("seconds").getAsInt();
                JsonObject item = new JsonObject();
                item.addProperty("consumerTime", time(call).format(SHOWN));
                item.addProperty("callNo", call.get("callNo").getAsString());
                item.addProperty("duration", seconds / 60 + "分" + seconds % 60 + "秒");
                item.addProperty("money", call.get("fen").getAsInt() / 100.0);
                item.addProperty("readed", call.get("readed").getAsInt());
                list.add(item);
            }
            int[] totals = totals(calls);
            return records(totals[0] / 100.0, totals[1] / 100.0, list, r.num("page_number", 1));
        });

        backend.on("consumer.gateRecord", r -> {
            JsonObject account = r.account();
            JsonObject student = backend.find("students", "consumer_id", r.str("consumer_id"));
            if (student == null || !Pay.bound(backend, account, student)) {
                throw new Backend.Refusal(300, "学生信息有误");
            }
            LocalDate day;
            try {
                day = LocalDate.parse(String.valueOf(r.str("search_time")), DAY);
            } catch (DateTimeParseException e) {
                throw new Backend.Refusal(300, "日期格式有误");
            }
            JsonArray all = new JsonArray();
            for (JsonObject gate : newestFirst(mine(phone.getAsJsonArray("gates"), student))) {
                if (!time(gate).toLocalDate().equals(day)) {
                    continue;
                }
                JsonArray pictures = new JsonArray();
                for (JsonElement name : gate.getAsJsonArray("pictures")) {
                    JsonObject picture = new JsonObject();
                    picture.addProperty("picPath", backend.url("/files/" + name.getAsString()));
                    pictures.add(picture);
                }
                JsonObject record = new JsonObject();
                record.addProperty("consumerId", student.get("consumer_id").getAsString());
                record.addProperty("consumerName", student.get("student_name").getAsString());
                record.addProperty("recordTime", time(gate).format(STAMP));
                record.addProperty("status", gate.get("status").getAsString());
                record.addProperty("areaName", gate.get("areaName").getAsString());
                record.add("bgateRecordPicDTOS", pictures);
                all.add(record);
            }
            Backend.TopLevel reply = new Backend.TopLevel();
            reply.put("data", Backend.page(all, r.num("page_count", 1), PAGE_SIZE));
            reply.put("totalpage", Backend.pages(all.size(), PAGE_SIZE));
            reply.put("totalrecord", all.size());
            return reply;
        });
    }

    /** The student whose card the request names by card_physics_no, bound to its user; else a refusal. */
    private static JsonObject cardStudent(Backend backend, Backend.Request r) throws Backend.Refusal {
        JsonObject account = Pay.user(backend, r);
        JsonObject student = backend.find("students", "card_physics_no", String.valueOf(r.str("card_physics_no")));
        if (student == null || !Pay.bound(backend, account, student)) {
            throw new Backend.Refusal(300, "未查询到卡信息");
        }
        return student;
    }

    /** The call merchant of a school, or null. */
    private static JsonObject merchant(JsonObject pay, String orgId) {
        List<JsonObject> merchants = Pay.shops(pay, "call", orgId);
        return merchants.isEmpty() ? null : merchants.get(0);
    }

    /** The entries of an array that belong to the student. */
    private static List<JsonObject> mine(JsonArray array, JsonObject student) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get("consumer_id").getAsString().equals(student.get("consumer_id").getAsString())) {
                mine.add(e.getAsJsonObject());
            }
        }
        return mine;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> records) {
        records.sort(Comparator.comparing(CampusPhone::time).reversed());
        return records;
    }

    /** When a record happened: its day (from today) and time. */
    private static LocalDateTime time(JsonObject record) {
        return LocalDate.now().plusDays(record.get("day").getAsInt()).atTime(LocalTime.parse(record.get("time").getAsString()));
    }

    /** The fen of this month and of this year. */
    private static int[] totals(List<JsonObject> records) {
        LocalDate today = LocalDate.now();
        int[] totals = new int[2];
        for (JsonObject record : records) {
            LocalDate day = time(record).toLocalDate();
            if (day.getYear() == today.getYear()) {
                totals[1] += record.get("fen").getAsInt();
                if (day.getMonth() == today.getMonth()) {
                    totals[0] += record.get("fen").getAsInt();
                }
            }
        }
        return totals;
    }

    /** The data of call.rechargeInfo and call.consumeDetail: totals and one page of the list. */
    private static Map<String, Object> records(Object month, Object year, JsonArray list, int page) {
        Map<String, Object> pageInfo = new LinkedHashMap<>();
        pageInfo.put("pageNumber", page);
        pageInfo.put("pageSize", PAGE_SIZE);
        pageInfo.put("totalPages", Backend.pages(list.size(), PAGE_SIZE));
        pageInfo.put("totalRecords", list.size());
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("list", Backend.page(list, page, PAGE_SIZE));
        inner.put("page", pageInfo);
        Map<String, Object> array = new LinkedHashMap<>();
        array.put("data", inner);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("month_total", month);
        data.put("year_total", year);
        data.put("recharge_array", array);
        return data;
    }

    private static String yuan(int fen) {
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }
}
