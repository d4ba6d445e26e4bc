/*
 * Rewrites every pair of adjacent double quotes as null, so {"a":""} becomes {"a":null}.
 */
package com.obvalix.tks.app.common;

/**
 * Gson工具类
 */
public class GsonUtil {

    /**
     * 将json字符串中出现的空字符串("")替换为null
     * @param json
     * @return
     */
    public static String emptyStringToNull(String json){
        return json.replaceAll("\"\"","null");
    }
}
