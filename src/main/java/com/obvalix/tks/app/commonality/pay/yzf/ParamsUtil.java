/*
 * Turns a Model into the cashier's parameter string and signs it. A private helper writes 24 keys
 * in a fixed order as key=value pairs joined by '&', without SIGN; getSign hashes that text plus
 * the merchant key, and buildPayParams appends SIGN to the same text, so for an unchanged model
 * both list the same values in the same order.
 */
package com.obvalix.tks.app.commonality.pay.yzf;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 翼支付收银台参数：把 Model 拼成 key=value&amp;... 的参数串，并用商户密钥签名。
 */
public class ParamsUtil {

    /**
     * Fixed so non-ASCII values such as a Chinese SUBJECT hash the same whatever the device's
     * default charset.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private ParamsUtil() {
    }

    /**
     * 签名：参数串（不含 SIGN）后接 "&amp;KEY=" + key，取 MD5，大写十六进制。
     */
    public static String getSign(Model model, String key) {
        String plain = unsigned(model) + "&KEY=" + (key == null ? "" : key);
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest(plain.getBytes(UTF_8))) {
                // Masks each byte to 0..255 and prints two uppercase hex digits: byte -1 gives FF
                // and 10 gives 0A, so the 16-byte digest yields 32 characters.
                hex.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 unavailable", e);
        }
    }

    /**
     * 交给收银台的参数串：全部参数，SIGN 在最后。
     */
    public static String buildPayParams(Model model) {
        // Reads SIGN as currently stored, so call setSIGN with getSign's result first.
        return unsigned(model) + "&SIGN=" + value(model.getSIGN());
    }

    private static String unsigned(Model model) {
        String[][] params = {
                {"SERVICE", model.getSERVICE()},
                {"MERCHANTID", model.getMERCHANTID()},
                {"MERCHANTPWD", model.getMERCHANTPWD()},
                {"SUBMERCHANTID", model.getSUBMERCHANTID()},
                {"BACKMERCHANTURL", model.getBACKMERCHANTURL()},
                {"ORDERSEQ", model.getORDERSEQ()},
                {"ORDERREQTRANSEQ", model.getORDERREQTRANSEQ()},
                {"ORDERTIME", model.getORDERTIME()},
                {"ORDERVALIDITYTIME", model.getORDERVALIDITYTIME()},
                {"ORDERAMOUNT", model.getORDERAMOUNT()},
                {"CURTYPE", model.getCURTYPE()},
                {"PRODUCTID", model.getPRODUCTID()},
                {"PRODUCTDESC", model.getPRODUCTDESC()},
                {"PRODUCTAMOUNT", model.getPRODUCTAMOUNT()},
                {"ATTACHAMOUNT", model.getATTACHAMOUNT()},
                {"SUBJECT", model.getSUBJECT()},
                {"BUSITYPE", model.getBUSITYPE()},
                {"CUSTOMERID", model.getCUSTOMERID()},
                {"ACCOUNTID", model.getACCOUNTID()},
                {"USERIP", model.getUSERIP()},
                {"DIVDETAILS", model.getDIVDETAILS()},
                {"SWTICHACC", model.getSWTICHACC()},
                {"OTHERFLOW", model.getOTHERFLOW()},
                {"SIGNTYPE", model.getSIGNTYPE()},
        };
        StringBuilder text = new StringBuilder();
        for (String[] param : params) {
            // Adds '&' before every pair but the first; even an empty value leaves text like
            // SERVICE=, so the check holds.
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(param[0]).append('=').append(value(param[1]));
        }
        return text.toString();
    }

    private static String value(String value) {
        // Null becomes empty so a missing value keeps its key, e.g. CURTYPE=.
        return value == null ? "" : value;
    }
}
