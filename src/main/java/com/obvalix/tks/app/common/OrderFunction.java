package com.obvalix.tks.app.common;

/**
 * 产品订购功能的常量
 */
public interface OrderFunction {

    /**
     * These values equal the codes of the matching AppMenuEnum entries.
     */
    String MY_WALLET = "WDQB";//我的钱包

    String SAFE_CAMPUS = "PAXY"; //平安校园

    String PUBLIC_CALL = "XYGH";//校园公话

    String ZHXY_FUNCTION = "ZHXY";//智慧校园
}
