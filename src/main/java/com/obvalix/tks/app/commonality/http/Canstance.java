/*
 * Holds the shared network-error toast text and the version string "4.1".
 */
package com.obvalix.tks.app.commonality.http;

public class Canstance {
    //网络异常提示
    public static final String ERROR_MSG = "网络异常，请稍后再试";

    /***
     * 版本号
     */
    public static final String VERSION = "4.1";


}
