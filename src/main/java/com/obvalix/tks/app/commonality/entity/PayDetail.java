/*
 * Holds the one payment record under data in the detail reply; all four values, amount and time
 * included, are strings with getters only, nothing here converts or checks them, and data is null
 * when absent.
 */
package com.obvalix.tks.app.commonality.entity;

/**
 * The reply of user.paydetail: one payment record.
 */
public class PayDetail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pay_exchange_no;
        private String pay_name;
        /** In fen. */
        private String pay_num;
        /** yyyyMMddHHmmss. */
        private String pay_time;

        public String getPay_exchange_no() {
            return pay_exchange_no;
        }

        public String getPay_name() {
            return pay_name;
        }

        public String getPay_num() {
            return pay_num;
        }

        public String getPay_time() {
            return pay_time;
        }
    }
}
