/*
 * Part of the backend stand-in (see Backend): campus payment items and their pay ways (issue 12),
 * seeded from backend/payments.json: the pay ways each school offers (shops, status "0" = off), the
 * payment items with the students they are for (amounts in fen), and the payments made (paid). An
 * item's end day and a payment's day count from today (endDay 0 ends today; endTime adds the hour),
 * so there are always open, paid and expired items.
 */
package com.obvalix.tks.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

class Payments {

    static void register(Backend backend) {
        JsonObject data = Backend.read("backend/payments.json");
        JsonArray shops = data.getAsJsonArray("shops");

        // a student's items: paid ones, items still open, and items whose end time has passed unpaid
        backend.on("payment.list", r -> {
            String consumerId = r.str("consumer_id");
            JsonObject student = Accounts.boundStudent(backend, Accounts.signedIn(backend, r), consumerId);
            String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            JsonArray unPay = new JsonArray(), alreadyPay = new JsonArray(), invalidate = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("payments")) {
                JsonObject payment = e.getAsJsonObject();
                if (!payment.getAsJsonArray("consumers").contains(student.get("consumer_id"))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                for (String key : new String[]{"paymentId", "paymentName", "paymentType", "amount", "paymentDesc"}) {
                    item.add(key, payment.get(key));
                }
                item.addProperty("paymentEndtime", day(payment, "endDay", "endTime"));
                JsonObject paid = paid(data, payment.get("paymentId").getAsString(), consumerId);
                if (paid != null) {
                    item.addProperty("payTypeName", payName(shops, payment.get("org_id").getAsString(), paid.get("payCode").getAsString()));
                    item.add("fee", paid.get("fee"));
                    item.addProperty("paymentTime", day(paid, "paidDay", "paidTime"));
                    alreadyPay.add(item);
                } else if (ended(item.get("paymentEndtime").getAsString(), now)) {
                    invalidate.add(item);
                } else {
                    unPay.add(item);
                }
            }
            Map<String, Object> list = new LinkedHashMap<>();
            list.put("paymentUnPay", unPay);
            list.put("paymentAlreadyPay", alreadyPay);
            list.put("paymentInvalidate", invalidate);
            return list;
        });

        // the pay ways of a school of the account's students; status stays a string, as the app reads it
        backend.on("payment.shop", r -> {
            JsonObject account = Accounts.signedIn(backend, r);
            String orgId = r.str("org_id");
            boolean ours = false;
            for (JsonElement e : Accounts.students(backend, account.get("user_id").getAsString())) {
                ours |= e.getAsJsonObject().get("org_id").getAsString().equals(orgId);
            }
            if (!ours) {
                throw new Backend.Refusal(1008, "未绑定该学校的学生");
            }
            JsonArray ways = new JsonArray();
            for (JsonElement e : shops) {
                JsonObject shop = e.getAsJsonObject();
                if (shop.get("org_id").getAsString().equals(orgId)) {
                    JsonObject way = new JsonObject();
                    for (String key : new String[]{"payCode", "payName", "status"}) {
                        way.add(key, shop.get(key));
                    }
                    ways.add(way);
                }
            }
            return ways;
        });
    }

    /**
     * The amount (fen) of the student's item that is still to be paid (school.deal's pay_type 4), when
     * the school takes the pay way; else refused.
     */
    static int openAmount(JsonObject student, String paymentId, String payCode) throws Backend.Refusal {
        JsonObject data = Backend.read("backend/payments.json");
        boolean taken = false;
        for (JsonElement e : data.getAsJsonArray("shops")) {
            JsonObject shop = e.getAsJsonObject();
            taken |= shop.get("org_id").equals(student.get("org_id")) && shop.get("payCode").getAsString().equals(payCode)
                    && "1".equals(shop.get("status").getAsString());
        }
        if (!taken) {
            throw new Backend.Refusal(300, "学校未开通该支付方式");
        }
        String consumerId = student.get("consumer_id").getAsString();
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        for (JsonElement e : data.getAsJsonArray("payments")) {
            JsonObject payment = e.getAsJsonObject();
            if (payment.get("paymentId").getAsString().equals(paymentId) && payment.getAsJsonArray("consumers").contains(student.get("consumer_id"))
                    && paid(data, paymentId, consumerId) == null && !ended(day(payment, "endDay", "endTime"), now)) {
                return payment.get("amount").getAsInt();
            }
        }
        throw new Backend.Refusal(300, "缴费项目有误");
    }

    private static JsonObject paid(JsonObject data, String paymentId, String consumerId) {
        for (JsonElement e : data.getAsJsonArray("paid")) {
            JsonObject paid = e.getAsJsonObject();
            if (paid.get("paymentId").getAsString().equals(paymentId) && paid.get("consumer_id").getAsString().equals(consumerId)) {
                return paid;
            }
        }
        return null;
    }

    private static String payName(JsonArray shops, String orgId, String payCode) {
        for (JsonElement e : shops) {
            JsonObject shop = e.getAsJsonObject();
            if (shop.get("org_id").getAsString().equals(orgId) && shop.get("payCode").getAsString().equals(payCode)) {
                return shop.get("payName").getAsString();
            }
        }
        return payCode;
    }

    /** The day (yyyyMMdd) that many days from today, with the time (HHmmss) when the record has one. */
    private static String day(JsonObject record, String day, String time) {
        return LocalDate.now().plusDays(record.get(day).getAsInt()).format(DateTimeFormatter.BASIC_ISO_DATE)
                + (record.has(time) ? record.get(time).getAsString() : "");
    }

    /** Whether an end time (yyyyMMdd, the whole day counted, or yyyyMMddHHmmss) is before now. */
    private static boolean ended(String end, String now) {
        return end.length() == 8 ? end.compareTo(now.substring(0, 8)) < 0 : end.compareTo(now) < 0;
    }
}
