/*
 * Gson target for the services a school offers for ordering. It has full getters and setters, so
 * code can also build or edit entries by hand. Each DataBean carries what the order popup needs:
 * code, name, description, price in fen, count, and whether the entry is a new order or a renewal.
 */
package com.obvalix.tks.app.commonality.entity;

import java.util.List;

/**
 * 可订购的服务 (order.search): ret, msg and the services a school offers.
 */
public class CanOrdered {
    private int ret;
    private String msg;
    /**
     * Gson leaves this null when the reply has no data, so check it before iterating.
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
     * One service. OrderServiceUtil.copyFromYetOrdered also builds one from an ordered service, so
     * the order popup handles new orders and renewals alike.
     */
    public static class DataBean {
        /**
         * serviceCode : S01
         * serviceName : 亲情电话
         * messageinfo : 学生卡拨打亲情号码……
         * orderMoney : 1000 (分)
         * orderCount : 1
         * orderType : 1 (1 = 新订, 2 = 续订)
         */
        private String serviceCode;
        private String serviceName;
        private String messageinfo;
        /**
         * The price in fen: 1000 is 10.00 yuan, so divide by 100 for display.
         */
        private int orderMoney;
        private int orderCount;
        /**
         * An int, so a reply without orderType reads as 0, which is neither 1 (new order) nor 2
         * (renewal).
         */
        private int orderType;

        /**
         * A no-argument constructor, so a service can be created empty and filled in through the
         * setters.
         */
        public DataBean() {
        }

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
    }
}
