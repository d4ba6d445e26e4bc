/*
 * Stand-in for the app's backend, which can't be had here: an HTTP server on 127.0.0.1 that takes
 * the app's form POST (ciphertext, sign), checks the sign, decrypts the request, dispatches on its
 * "method" and answers {ret, msg, data} computed from its own data, seeded from stubs/data/backend.
 * It also serves the files under stubs/data/files at /files/NAME (pictures, the update package).
 */
package com.obvalix.tks.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Backend {

    private static final String AES_KEY = "tks-app-aes-key1";
    private static final String SIGN_KEY = "tks-app-sign-key";

    /** One backend method: the data of a ret 200 reply, or a Refusal. */
    public interface Method {
        Object answer(Request request) throws Refusal;
    }

    /** A reply with a ret other than 200; a few carry data too (user.checkcardno's 4002). */
    public static class Refusal extends Exception {
        final int ret;
        final Object data;

        public Refusal(int ret, String msg) {
            this(ret, msg, null);
        }

        public Refusal(int ret, String msg, Object data) {
            super(msg);
            this.ret = ret;
            this.data = data;
        }
    }

    /** A ret 200 reply whose entries, data among them, stand beside ret and msg (a list's totals). */
    public static class TopLevel extends LinkedHashMap<String, Object> {
    }

    /** A decrypted request. */
    public class Request {
        public final Map<String, Object> params;

        Request(Map<String, Object> params) {
            this.params = params;
        }

        public String str(String key) {
            Object value = params.get(key);
            if (value instanceof Double && (Double) value == Math.floor((Double) value)) {
                return String.valueOf(((Double) value).longValue());
            }
            return value == null ? null : String.valueOf(value);
        }

        public int num(String key, int orElse) {
            String value = str(key);
            return value == null || value.isEmpty() ? orElse : (int) Double.parseDouble(value);
        }

        /** The account whose user_id and token the request carries; else ret 201. */
        public JsonObject account() throws Refusal {
            for (JsonElement e : data.getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("user_id").getAsString().equals(str("user_id")) && a.has("token")
                        && a.get("token").getAsString().equals(str("token"))) {
                    return a;
                }
            }
            throw new Refusal(201, "登录已过期，请重新登录");
        }
    }

    /** The stand-in's data, seeded from backend/core.json; the areas keep theirs beside it. */
    public final JsonObject data = read("backend/core.json");

    private final Map<String, Method> methods = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer server;

    public Backend() {
        Accounts.register(this);
        Students.register(this);
        Home.register(this);
        Pay.register(this);
        Wallet.register(this);
        Notices.register(this);
        Messages.register(this);
        CampusPhone.register(this);
        Attend.register(this);
        Payments.register(this);
        CardServices.register(this);
        Orders.register(this);
    }

    public void on(String method, Method answer) {
        methods.put(method, answer);
    }

    /** Starts on a free port of 127.0.0.1 and gives the URL the app posts to. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", this::api);
        server.createContext("/files/", this::file);
        server.start();
        return url("/api");
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    public static JsonObject read(String resource) {
        InputStream in = Backend.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("no " + resource);
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The element of an array of the core data whose key has the value, or null. */
    public JsonObject find(String array, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** One page (from 1) of a list, pageSize long. */
    public static JsonArray page(JsonArray all, int page, int pageSize) {
        JsonArray part = new JsonArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < all.size() && i < page * pageSize; i++) {
            part.add(all.get(i));
        }
        return part;
    }

    public static int pages(int count, int pageSize) {
        return (count + pageSize - 1) / pageSize;
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Map<String, String> form = form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String ciphertext = form.get("ciphertext");
            if (ciphertext == null || !MessageDigest.isEqual(sign(ciphertext).getBytes(StandardCharsets.UTF_8),
                    String.valueOf(form.get("sign")).getBytes(StandardCharsets.UTF_8))) {
                throw new Refusal(1001, "签名错误");
            }
            Map<String, Object> params = gson.fromJson(decrypt(ciphertext), HashMap.class);
            Method method = methods.get(String.valueOf(params.get("method")));
            if (method == null) {
                throw new Refusal(404, "未知的接口：" + params.get("method"));
            }
            Object data;
            synchronized (this) {
                data = method.answer(new Request(params));
            }
            reply.put("ret", 200);
            reply.put("msg", "成功");
            if (data instanceof TopLevel) {
                reply.putAll((TopLevel) data);
            } else {
                reply.put("data", data);
            }
        } catch (Refusal refusal) {
            reply.put("ret", refusal.ret);
            reply.put("msg", refusal.getMessage());
            reply.put("data", refusal.data);
        } catch (Exception e) {
            e.printStackTrace();
            reply.put("ret", 500);
            reply.put("msg", "服务器错误");
        }
        send(exchange, 200, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        InputStream in = name.contains("..") ? null : Backend.class.getClassLoader().getResourceAsStream("files/" + name);
        if (in == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/octet-stream", readAll(in));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String sign(String ciphertext) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(ciphertext.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format(Locale.US, "%02x", b));
        }
        return hex.toString();
    }

    private static String decrypt(String ciphertext) throws Exception {
        byte[] all = Base64.getDecoder().decode(ciphertext);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Arrays.copyOf(all, 16)));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }
}
