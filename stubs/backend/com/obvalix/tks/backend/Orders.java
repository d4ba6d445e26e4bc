/*
 * Part of the backend stand-in (see Backend): service ordering (issue 14). The services each school
 * offers with their order lengths and prices, the students' orders and the pay ways of the ordering
 * shop come from backend/orders.json.
 */
package com.obvalix.tks.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

class Orders {

    private static final JsonObject OWN = Backend.read("backend/orders.json");

    static void register(Backend backend) {
        JsonArray services = OWN.getAsJsonArray("services");
        JsonArray shops = OWN.getAsJsonArray("shops");

        // No token comes with the order requests: the user_id names the signed-in account.
        backend.on("order.search", r -> {
            Accounts.signedIn(backend, r);
            JsonArray offered = new JsonArray();
            for (JsonElement e : services) {
                JsonObject service = e.getAsJsonObject();
                if (service.get("org_id").getAsString().equals(r.str("org_id"))) {
                    JsonObject first = service.getAsJsonArray("months").get(0).getAsJsonObject();
                    JsonObject item = item(service);
                    item.addProperty("orderMoney", first.get("price").getAsInt());
                    item.addProperty("orderCount", first.get("orderMonth").getAsInt());
                    item.addProperty("orderType", 1);
                    offered.add(item);
                }
            }
            return offered;
        });

        // The orders of the student that have not expired; the app renews them (orderType 2).
        backend.on("consumer.searchOrder", r -> {
            JsonObject student = Accounts.boundStudent(backend, Accounts.signedIn(backend, r), r.str("consumer_id"));
            JsonArray ordered = new JsonArray();
            for (Map.Entry<JsonObject, JsonObject> e : active(student).entrySet()) {
                JsonObject order = e.getKey();
                JsonObject service = e.getValue();
                JsonObject item = item(service);
                item.add("expireTime", order.get("expireTime"));
                item.addProperty("orderMoney", price(service, order.get("orderCount").getAsInt()));
                item.add("orderCount", order.get("orderCount"));
                item.addProperty("orderType", 2);
                item.add("function_codes", service.get("function_codes"));
                ordered.add(item);
            }
            return ordered;
        });

        backend.on("order.orderMonth", r -> {
            JsonObject service = service(services, r.str("org_id"), r.str("service_code"));
            if (service == null) {
                throw new Backend.Refusal(4006, "该学校未开通此服务");
            }
            return service.getAsJsonArray("months");
        });

        // The pay ways are "1" or "0", as text.
        backend.on("shop.getshopInfo", r -> {
            Accounts.signedIn(backend, r);
            JsonArray found = new JsonArray();
            for (JsonElement e : shops) {
                if (e.getAsJsonObject().get("merchant_id").getAsString().equals(r.str("merchant_id"))) {
                    found.add(e);
                }
            }
            if (found.size() == 0) {
                throw new Backend.Refusal(4006, "商户不存在");
            }
            return found;
        });
    }

    /** The student's orders that have not expired, each with its service at the student's school. */
    static Map<JsonObject, JsonObject> active(JsonObject student) {
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        Map<JsonObject, JsonObject> active = new LinkedHashMap<>();
        for (JsonElement e : OWN.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            JsonObject service = service(OWN.getAsJsonArray("services"), student.get("org_id").getAsString(), order.get("serviceCode").getAsString());
            if (order.get("consumer_id").getAsString().equals(student.get("consumer_id").getAsString())
                    && order.get("expireTime").getAsString().compareTo(today) >= 0 && service != null) {
                active.put(order, service);
            }
        }
        return active;
    }

    /**
     * Checks school.deal's service order (pay_type 2): the school offers serviceCode for orderCount
     * months at charge_num fen, and orderType is 2 when it renews an active order, else 1.
     */
    static void deal(JsonObject student, Backend.Request r) throws Backend.Refusal {
        JsonObject service = service(OWN.getAsJsonArray("services"), student.get("org_id").getAsString(), r.str("serviceCode"));
        if (service == null) {
            throw new Backend.Refusal(300, "订购业务有误");
        }
        boolean priced = false;
        for (JsonElement e : service.getAsJsonArray("months")) {
            JsonObject month = e.getAsJsonObject();
            priced |= month.get("orderMonth").getAsInt() == r.num("orderCount", 0) && month.get("price").getAsInt() == r.num("charge_num", 0);
        }
        if (!priced) {
            throw new Backend.Refusal(300, "订购时长或金额有误");
        }
        if (r.num("orderType", 0) != (active(student).containsValue(service) ? 2 : 1)) {
            throw new Backend.Refusal(300, "订单类型有误");
        }
    }

    /** The app functions the student's active orders open (menu.menuList's inOrder). */
    static JsonArray functions(JsonObject student) {
        JsonArray codes = new JsonArray();
        for (JsonObject service : active(student).values()) {
            for (String code : service.get("function_codes").getAsString().split(",")) {
                codes.add(code);
            }
        }
        return codes;
    }

    private static JsonObject service(JsonArray services, String orgId, String code) {
        for (JsonElement e : services) {
            JsonObject service = e.getAsJsonObject();
            if (service.get("org_id").getAsString().equals(orgId) && service.get("serviceCode").getAsString().equals(code)) {
                return service;
            }
        }
        return null;
    }

    private static JsonObject item(JsonObject service) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"serviceCode", "serviceName", "messageinfo"}) {
            item.add(key, service.get(key));
        }
        return item;
    }

    /** The price of the order length with this many months, else of the first one. */
    private static int price(JsonObject service, int months) {
        JsonArray all = service.getAsJsonArray("months");
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("orderMonth").getAsInt() == months) {
                return e.getAsJsonObject().get("price").getAsInt();
            }
        }
        return all.get(0).getAsJsonObject().get("price").getAsInt();
    }
}
