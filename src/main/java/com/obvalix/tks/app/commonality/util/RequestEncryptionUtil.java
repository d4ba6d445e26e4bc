package com.obvalix.tks.app.commonality.util;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns a request map into the two form fields the backend takes: "ciphertext", the map as JSON
 * encrypted with AES/CBC (a random IV before the encrypted bytes, all in Base64), and "sign", the
 * HMAC-SHA256 of the ciphertext in hex, by which the backend knows the request is the app's.
 */
public class RequestEncryptionUtil {

    static final String AES_KEY = "tks-app-aes-key1";
    static final String SIGN_KEY = "tks-app-sign-key";

    public static Map<String, String> encryption(HashMap<String, Object> map) {
        Map<String, String> result = new HashMap<>();
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(new Gson().toJson(map).getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(encrypted, 0, all, iv.length, encrypted.length);
            String ciphertext = Base64.encodeToString(all, Base64.NO_WRAP);
            result.put("ciphertext", ciphertext);
            result.put("sign", sign(ciphertext));
        } catch (Exception e) {
            throw new IllegalStateException("request encryption failed", e);
        }
        return result;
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
}
