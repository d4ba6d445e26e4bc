package com.obvalix.tks.app.commonality.entity;

import java.util.List;

/**
 * The reply of consumer.cardinfo: the wallets of one card, each with its balance in fen.
 */
public class CardAccountList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String shop_name;
        private int shop_balance;

        public String getShop_name() {
            return shop_name;
        }

        public int getShop_balance() {
            return shop_balance;
        }
    }
}
