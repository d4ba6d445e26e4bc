/*
 * Holds the ordered-services reply: status code, message and the list of services for one student,
 * each with public getters and setters. A service is a plain object, not Parcelable, so it cannot
 * go into an intent as a Parcelable extra. Dates and codes stay as received strings, while money,
 * count and order type are ints.
 */
package com.obvalix.tks.app.commonality.entity;

import java.util.List;

/**
 * 已订购的服务 (consumer.searchOrder): ret, msg and the services a student has ordered.
 */
public class YetOrdered {
    private int ret;
    private String msg;
    /**
     * Null until set or filled.
     */
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One ordered service with its expiry date.
     */
    public static class DataBean {
        /**
         * serviceCode : S01
         * serviceName : 亲情电话
         * messageinfo : 学生卡拨打亲情号码……
         * expireTime : 20170831 (yyyyMMdd)
         * orderMoney : 1000 (分)
         * orderCount : 1
         * orderType : 2 (1 = 新订, 2 = 续订)
         * function_codes : XYGH,PAXY (the app functions the service opens)
         */
        private String serviceCode;
        private String serviceName;
        private String messageinfo;
        /**
         * A yyyyMMdd string such as 20170831; nothing here parses it or compares it with today.
         */
        private String expireTime;
        /**
         * An int in fen: 1000 is 10.00 yuan.
         */
        private int orderMoney;
        private int orderCount;
        /**
         * Plain int with no constants here; per the field notes 1 is a new order and 2 a renewal,
         * and other values pass through unchecked.
         */
        private int orderType;
        /**
         * One comma-separated string; splitting XYGH,PAXY on ',' gives two codes, but nothing here
         * splits it.
         */
        private String function_codes;

        public String getServiceCode() {
            return serviceCode;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getMessageinfo() {
            return messageinfo;
        }

        public void setMessageinfo(String messageinfo) {
            this.messageinfo = messageinfo;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public int getOrderMoney() {
            return orderMoney;
        }

        public void setOrderMoney(int orderMoney) {
            this.orderMoney = orderMoney;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public String getFunction_codes() {
            return function_codes;
        }

        public void setFunction_codes(String function_codes) {
            this.function_codes = function_codes;
        }
    }
}
