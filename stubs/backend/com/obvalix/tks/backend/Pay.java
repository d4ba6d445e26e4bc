/*
 * Part of the backend stand-in (see Backend): shops, pay ways and the orders of school.deal (issues 8, 11, 12, 14).
 *
 * Data: backend/pay.json. "shops" are the merchants of a school: kind "card" ones take card top-ups
 * (shop.getshop), the kind "call" one takes public-phone top-ups (read by CampusPhone's
 * call.merchantInfo). "ways" holds each pay way's merchant settings and fee (per mille). Orders made
 * by school.deal are kept in memory as "unpaid": the payment SDKs are stand-ins that never pay.
 */
package com.obvalix.tks.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

class Pay {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /** What school.deal's pay_type orders: 1 card top-up, 2 service order, 3 public phone, 4 campus payment. */
    private static final String[] PRODUCTS = {null, "一卡通充值", "业务订购", "公话充值", "校园缴费"};

    static void register(Backend backend) {
        JsonObject pay = Backend.read("backend/pay.json");
        JsonArray orders = new JsonArray();
        int[] sequence = {0};

        backend.on("shop.getshop", r -> {
            user(backend, r);
            JsonArray shops = new JsonArray();
            for (JsonObject shop : shops(pay, "card", r.str("org_id"))) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"shop_id", "shop_name", "shop_pay_tl", "shop_pay_yzf", "shop_pay_tlwx"}) {
                    item.add(key, shop.get(key));
                }
                item.addProperty("shop_logo", backend.url("/files/" + shop.get("shop_logo").getAsString()));
                item.add("onlyPayType", shop.get("onlyPayType"));
                JsonArray charges = new JsonArray();
                for (JsonElement fen : shop.getAsJsonArray("charges")) {
                    JsonObject charge = new JsonObject();
                    charge.addProperty("charge_num", fen.getAsString());
                    charges.add(charge);
                }
                item.add("charges", charges);
                shops.add(item);
            }
            return shops;
        });

        backend.on("school.deal", r -> {
            JsonObject account = r.str("token") != null ? r.account() : user(backend, r);
            JsonObject student = backend.find("students", "consumer_id", r.str("consumer_id"));
            if (student == null || !bound(backend, account, student)) {
                throw new Backend.Refusal(300, "学生信息有误");
            }
            int payType = r.num("pay_type", 0);
            if (payType < 1 || payType >= PRODUCTS.length) {
                throw new Backend.Refusal(300, "订单类型有误");
            }
            int way = r.num("chargetype", 0);
            JsonObject wayData = pay.getAsJsonObject("ways").getAsJsonObject(String.valueOf(way));
            if (wayData == null) {
                throw new Backend.Refusal(300, "请选择支付方式");
            }
            int amount = r.num("charge_num", 0);
            if (amount <= 0) {
                throw new Backend.Refusal(300, "充值金额有误");
            }
            String product = PRODUCTS[payType];
            String shopName = "";
            if (payType == 1 || payType == 3) {
                if (payType == 1 && (!student.get("card_platform_no").getAsString().equals(r.str("card_platform_no"))
                        || student.get("card_status").getAsInt() != 1)) {
                    throw new Backend.Refusal(300, "此卡状态不可充值");
                }
                JsonObject shop = shop(pay, payType == 1 ? "card" : "call", student.get("org_id").getAsString(), r.str("shop_id"));
                if (shop == null) {
                    throw new Backend.Refusal(300, "商户不存在");
                }
                if (!"1".equals(shop.get(wayData.get("shop_flag").getAsString()).getAsString())) {
                    throw new Backend.Refusal(300, "商户未开通该支付方式");
                }
                shopName = shop.get("shop_name").getAsString();
            } else if (payType == 2) {
                Orders.deal(student, r);
            } else if (payType == 4 && empty(r.str("paymentId"))) {
                throw new Backend.Refusal(300, "缴费项目有误");
            }

            int fee = (int) Math.round(amount * wayData.get("fee_permille").getAsInt() / 1000.0);
            LocalDateTime now = LocalDateTime.now();
            String stamp = now.format(STAMP);
            String orderNo = wayData.get("prefix").getAsString() + stamp + String.format(Locale.US, "%04d", ++sequence[0]);
            Map<String, Object> number;
            switch (way) {
                case 1:
                    number = allinpay(backend, wayData, orderNo, stamp, amount, fee, product);
                    break;
                case 2:
                    number = bestpay(backend, wayData, orderNo, stamp, amount, fee, product, shopName, student);
                    break;
                default:
                    number = weixin(wayData, orderNo, now, amount, fee);
                    break;
            }

            JsonObject order = new JsonObject();
            order.addProperty("order_no", orderNo);
            order.addProperty("user_id", account.get("user_id").getAsString());
            order.addProperty("consumer_id", student.get("consumer_id").getAsString());
            order.addProperty("pay_type", payType);
            order.addProperty("pay_code", wayData.get("pay_code").getAsString());
            order.addProperty("shop_id", r.str("shop_id"));
            order.addProperty("amount", amount);
            order.addProperty("fee", fee);
            order.addProperty("time", stamp);
            order.addProperty("status", "unpaid");
            orders.add(order);

            Map<String, Object> data = new LinkedHashMap<>();
            data.put("order_number", number);
            return data;
        });
    }

    /** 通联支付控件: orderAmount includes the fee; signMsg signs the other fields with the merchant key. */
    private static Map<String, Object> allinpay(Backend backend, JsonObject way, String orderNo, String stamp,
                                                int amount, int fee, String product) {
        Map<String, Object> number = new LinkedHashMap<>();
        number.put("inputCharset", "1");
        number.put("receiveUrl", backend.url(way.get("receiveUrl").getAsString()));
        number.put("version", "v1.0");
        number.put("signType", "0");
        number.put("merchantId", way.get("merchantId").getAsString());
        number.put("orderNo", orderNo);
        number.put("orderAmount", amount + fee);
        number.put("orderCurrency", "0");
        number.put("orderDatetime", stamp);
        number.put("productName", product);
        number.put("payType", "0");
        number.put("extTL", "");
        number.put("signMsg", md5(join(number) + "&key=" + way.get("key").getAsString()));
        number.put("fee", fee);
        return number;
    }

    /** 翼支付收银台: the client builds and signs the parameters itself with KEY. */
    private static Map<String, Object> bestpay(Backend backend, JsonObject way, String orderNo, String stamp,
                                               int amount, int fee, String product, String shopName, JsonObject student) {
        Map<String, Object> number = new LinkedHashMap<>();
        number.put("ORDERSEQ", orderNo);
        number.put("ORDERREQTRANSEQ", orderNo + "01");
        number.put("ORDERREQTIME", stamp);
        number.put("ORDERAMT", amount + fee);
        number.put("ORDERAMOUNT", amount + fee);
        number.put("fee", fee);
        number.put("MERCHANTID", way.get("merchantId").getAsString());
        number.put("MERCHANTPWD", way.get("merchantPwd").getAsString());
        number.put("KEY", way.get("key").getAsString());
        number.put("PRODUCTID", way.get("productId").getAsString());
        number.put("CUSTOMERID", student.get("consumer_id").getAsString());
        number.put("PRODUCTDESC", shopName.isEmpty() ? product : product + "-" + shopName);
        number.put("ATTACHAMOUNT", "0");
        number.put("CURTYPE", "RMB");
        number.put("BACKMERCHANTURL", backend.url(way.get("receiveUrl").getAsString()));
        number.put("SIGNTYPE", "MD5");
        number.put("SUBJECT", product);
        number.put("SWTICHACC", "true");
        return number;
    }

    /** 通联微信: weixinstr is the WeChat app's pay request, signed over its sorted fields. */
    private static Map<String, Object> weixin(JsonObject way, String orderNo, LocalDateTime now, int amount, int fee) {
        Map<String, String> request = new TreeMap<>();
        request.put("appid", way.get("appid").getAsString());
        request.put("partnerid", way.get("partnerid").getAsString());
        request.put("prepayid", "wx" + UUID.nameUUIDFromBytes(orderNo.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        request.put("package", "Sign=WXPay");
        request.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        request.put("timestamp", String.valueOf(now.atZone(java.time.ZoneId.systemDefault()).toEpochSecond()));
        JsonObject weixinstr = new JsonObject();
        for (Map.Entry<String, String> e : request.entrySet()) {
            weixinstr.addProperty(e.getKey(), e.getValue());
        }
        weixinstr.addProperty("sign", md5(join(new LinkedHashMap<String, Object>(request)) + "&key=" + way.get("key").getAsString()));
        Map<String, Object> number = new LinkedHashMap<>();
        number.put("reqsn", orderNo);
        number.put("amount", String.valueOf(amount));
        number.put("fee", fee);
        number.put("weixinstr", weixinstr.toString());
        return number;
    }

    /** The shops of one kind of a school. */
    static List<JsonObject> shops(JsonObject pay, String kind, String orgId) {
        List<JsonObject> shops = new ArrayList<>();
        for (JsonElement e : pay.getAsJsonArray("shops")) {
            JsonObject shop = e.getAsJsonObject();
            if (shop.get("kind").getAsString().equals(kind) && shop.get("org_id").getAsString().equals(orgId)) {
                shops.add(shop);
            }
        }
        return shops;
    }

    private static JsonObject shop(JsonObject pay, String kind, String orgId, String shopId) {
        for (JsonObject shop : shops(pay, kind, orgId)) {
            if (shop.get("shop_id").getAsString().equals(shopId)) {
                return shop;
            }
        }
        return null;
    }

    /** The account a request without a token names by user_id; else ret 201. */
    static JsonObject user(Backend backend, Backend.Request r) throws Backend.Refusal {
        JsonObject account = r.str("user_id") == null ? null : backend.find("accounts", "user_id", r.str("user_id"));
        if (account == null) {
            throw new Backend.Refusal(201, "登录已过期，请重新登录");
        }
        return account;
    }

    /** Whether the student is bound to the account. */
    static boolean bound(Backend backend, JsonObject account, JsonObject student) {
        for (JsonElement e : backend.data.getAsJsonArray("bindings")) {
            JsonObject binding = e.getAsJsonObject();
            if (binding.get("user_id").getAsString().equals(account.get("user_id").getAsString())
                    && binding.get("consumer_id").getAsString().equals(student.get("consumer_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static String join(Map<String, Object> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        return text.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
