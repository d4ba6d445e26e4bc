package com.obvalix.tks.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvalix.tks.app.commonality.util.RequestEncryptionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The stand-in's account, attendance and campus payment methods, asked as the app asks them
 * (Robolectric only for the app's request encryption).
 */
@RunWith(RobolectricTestRunner.class)
public class CoreMethodsTest {

    private Backend backend;
    private String url;
    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void start() throws Exception {
        backend = new Backend();
        url = backend.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private JsonObject call(String method, String... keyValues) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("method", method);
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        Map<String, String> form = RequestEncryptionUtil.encryption(map);
        Request request = new Request.Builder().url(url).post(new FormBody.Builder()
                .add("ciphertext", form.get("ciphertext")).add("sign", form.get("sign")).build()).build();
        try (Response response = client.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static int ret(JsonObject reply) {
        return reply.get("ret").getAsInt();
    }

    private static JsonObject data(JsonObject reply) {
        assertEquals(reply.toString(), 200, ret(reply));
        return reply.getAsJsonObject("data");
    }

    @Test
    public void registerResetChangeAndLogout() throws Exception {
        JsonObject code = data(call("user.getcapatch", "phone", "13900001111"));
        assertEquals("13900001111", code.get("phone").getAsString());
        String capatch = code.get("capatch").getAsString();
        assertTrue(capatch.matches("\\d{6}"));

        String wrong = capatch.equals("000000") ? "111111" : "000000";
        assertEquals(1004, ret(call("user.register", "user_name", "王家长", "phone", "13900001111", "capatch", wrong, "password", "abcdef")));
        JsonObject account = data(call("user.register", "user_name", "王家长", "phone", "13900001111", "capatch", capatch, "password", "abcdef"));
        assertEquals("u1003", account.get("user_id").getAsString());
        assertEquals("王家长", account.get("user_name").getAsString());
        String token = account.get("token").getAsString();
        // a phone with an account is refused
        String again = data(call("user.getcapatch", "phone", "13900001111")).get("capatch").getAsString();
        assertEquals(1005, ret(call("user.register", "user_name", "王家长", "phone", "13900001111", "capatch", again, "password", "abcdef")));

        assertEquals(0, call("consumer.getall", "user_id", "u1003").getAsJsonArray("data").size());
        data(call("user.changenickname", "token", token, "user_id", "u1003", "user_name", "王先生"));
        String forPass = data(call("user.getcapatch", "token", token, "user_id", "u1003", "phone", "13900001111")).get("capatch").getAsString();
        assertEquals(1002, ret(call("user.changepass", "token", token, "user_id", "u1003", "old_password", "nope00", "new_password", "ghijkl", "capatch", forPass)));
        call("user.changepass", "token", token, "user_id", "u1003", "old_password", "abcdef", "new_password", "ghijkl", "capatch", forPass);
        assertEquals("王先生", data(call("user.login", "phone", "13900001111", "password", "ghijkl")).get("user_name").getAsString());

        JsonObject login = data(call("user.login", "phone", "13800000001", "password", "123456"));
        token = login.get("token").getAsString();
        String forPhone = data(call("user.getcapatch", "token", token, "user_id", "u1001", "phone", "13800009999")).get("capatch").getAsString();
        assertEquals(1005, ret(call("user.changephone", "token", token, "user_id", "u1001", "old_phone", "13800000001",
                "password", "123456", "new_phone", "13900001111", "capatch", forPhone)));
        data(call("user.changephone", "token", token, "user_id", "u1001", "old_phone", "13800000001",
                "password", "123456", "new_phone", "13800009999", "capatch", forPhone));
        assertEquals(2, call("consumer.getall", "user_id", "u1001").getAsJsonArray("data").size());
        assertEquals(200, ret(call("user.logout", "token", token, "user_id", "u1001")));
        assertEquals(201, ret(call("consumer.getall", "user_id", "u1001")));
        assertEquals(201, ret(call("user.changenickname", "token", token, "user_id", "u1001", "user_name", "x")));

        String reset = data(call("user.getcapatch", "phone", "13800009999")).get("capatch").getAsString();
        assertEquals(1004, ret(call("user.forgetpass", "phone", "13800009999", "password", "654321", "capatch", forPhone)));
        assertEquals(200, ret(call("user.forgetpass", "phone", "13800009999", "password", "654321", "capatch", reset)));
        assertEquals(1002, ret(call("user.login", "phone", "13800009999", "password", "123456")));
        data(call("user.login", "phone", "13800009999", "password", "654321"));
    }

    @Test
    public void attendanceOfAMonth() throws Exception {
        data(call("user.login", "phone", "13800000001", "password", "123456"));
        JsonArray list = call("attend.list", "consumer_id", "c2001", "user_id", "u1001", "org_id", "o3001",
                "begin_date", "20261101", "end_date", "20261130").getAsJsonArray("data");
        assertEquals(30, list.size());
        assertEquals("20261130", list.get(0).getAsJsonObject().get("attendDate").getAsString());

        int late = 0, early = 0, leave = 0, punches = 0;
        for (JsonElement e : list) {
            String type = e.getAsJsonObject().get("attendType").getAsString();
            late += type.startsWith("2") && type.length() == 2 ? 1 : 0;
            early += type.endsWith("2") && type.length() == 2 ? 1 : 0;
            leave += "5".equals(type) ? 1 : 0;
            for (String t : e.getAsJsonObject().get("attendTime").getAsString().split("/")) {
                punches += "--".equals(t) ? 0 : 1;
            }
        }
        JsonObject count = data(call("attend.statistics", "consumer_id", "c2001", "user_id", "u1001", "org_id", "o3001",
                "begin_date", "20261101", "end_date", "20261130"));
        assertEquals(late, count.get("be_late").getAsInt());
        assertEquals(early, count.get("leave_early").getAsInt());
        assertEquals(leave, count.get("leave_days").getAsInt());
        assertEquals(punches, count.get("attend_cnt").getAsInt());
        assertEquals(1, count.get("over_work").getAsInt());
        assertEquals(21, count.get("attend_days").getAsInt());
        assertEquals("张小明", count.get("rn").getAsString());

        assertEquals(1008, ret(call("attend.list", "consumer_id", "c9999", "user_id", "u1001",
                "begin_date", "20261101", "end_date", "20261130")));
        assertEquals(201, ret(call("attend.list", "consumer_id", "c2001", "user_id", "u1002",
                "begin_date", "20261101", "end_date", "20261130")));
    }

    @Test
    public void campusPayments() throws Exception {
        data(call("user.login", "phone", "13800000001", "password", "123456"));
        JsonObject list = data(call("payment.list", "consumer_id", "c2001", "user_id", "u1001"));
        JsonArray paid = list.getAsJsonArray("paymentAlreadyPay");
        assertEquals(1, paid.size());
        JsonObject item = paid.get(0).getAsJsonObject();
        assertEquals("p4003", item.get("paymentId").getAsString());
        assertEquals("通联支付", item.get("payTypeName").getAsString());
        assertEquals(130, item.get("fee").getAsInt());
        assertEquals(3, list.getAsJsonArray("paymentUnPay").size() + list.getAsJsonArray("paymentInvalidate").size());
        assertFalse(list.toString().contains("p4005"));

        JsonArray ways = call("payment.shop", "user_id", "u1001", "org_id", "o3001").getAsJsonArray("data");
        assertEquals(3, ways.size());
        for (JsonElement e : ways) {
            assertTrue(e.getAsJsonObject().get("status").getAsJsonPrimitive().isString());
            assertNotNull(e.getAsJsonObject().get("payCode").getAsString());
        }
        assertEquals(1008, ret(call("payment.shop", "user_id", "u1001", "org_id", "o9999")));
    }
}
