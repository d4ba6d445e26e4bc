/*
 * Gson target for the balance of each shop on a card account. Only data has a getter; ret and msg
 * are filled in but cannot be read.
 */
package com.obvalix.tks.app.commonality.entity;

import java.util.List;

/**
 * 卡账户各商户余额（consumer.cardinfo）：{ret, msg, data: [{shop_id, shop_name, shop_balance}]}，
 * shop_balance 是以分为单位的整数字符串。
 */
public class BalanceList {
    private int ret;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String shop_id;
        private String shop_name;
        private String shop_balance;

        public String getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        /**
         * A string; for example "1250" is 1250 fen, which is 12.50 yuan. Parse it before doing any
         * arithmetic.
         */
        public String getShop_balance() {
            return shop_balance;
        }
    }
}
