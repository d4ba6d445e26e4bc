/*
 * Maps each integer card or wallet state code to its display text, and getinfoByStatus turns a
 * code back into that text by a linear scan over the constants, returning "" when nothing matches.
 */
package com.obvalix.tks.app.Enum;

import java.io.Serializable;

/**
 * 卡状态和钱包状态
 */
public enum CardAccountAndWalletStateEnum implements Serializable {
    STATE_NOCARD(0,"未开卡"),
    STATE_NORMAL(1,"正常"),
    STATE_LOSS(2,"已挂失"),
    STATE_PREPARE_CANCEL(3,"预销户"),
    STATE_CANCEL(4,"销户"),
    STATE_WALLET_TOBECANCEL(5,"准备钱包销户"),
    STATE_CANCEL_FREEZN(6,"销户冻结卡"),
    STATE_CHANGE_FREEZN(7,"补换卡预销户"),

    /**
     * No constant has code 8 or 9, so getinfoByStatus falls through to "" for them.
     */
    STATE_IN_BATCH_CANCELING(10,"批量销户中");
    private Integer status;
    private String  statusinfo;

    public String getStatusinfo() {
        return statusinfo;
    }

    public void setStatusinfo(String statusinfo) {
        this.statusinfo = statusinfo;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Enum constants are single shared instances, so these setters change the value every caller
     * sees.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }


    CardAccountAndWalletStateEnum(Integer status, String statusinfo) {
        this.status = status;
        this.statusinfo = statusinfo;
    }

    public static String getinfoByStatus(int status) {
        for(CardAccountAndWalletStateEnum item:CardAccountAndWalletStateEnum.values()){
            // getStatus() returns an Integer that is unboxed here, so the match compares numeric
            // values and not references.
            if(item.getStatus() == status){
                return item.getStatusinfo();
            }
        }
        return "";
    }


}
