/*
 * Gson target for the list of a student's cards. Each entry carries identifiers, a status and a
 * wallet count, all kept as the strings the server sends, with getters only.
 */
package com.obvalix.tks.app.commonality.entity;

import java.util.List;

/**
 * The reply of consumer.cardlist: the cards of one student.
 */
public class CardList {
    /**
     * Gson leaves this null when the reply has no data, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String card_id;
        private String card_status;
        private String card_platform_no;
        private String card_physics_no;
        /**
         * A count sent as a string; parse it first, for example Integer.parseInt("2"), before
         * comparing it.
         */
        private String wallet_count;

        public String getCard_id() {
            return card_id;
        }

        public String getCard_status() {
            return card_status;
        }

        public String getCard_platform_no() {
            return card_platform_no;
        }

        public String getCard_physics_no() {
            return card_physics_no;
        }

        public String getWallet_count() {
            return wallet_count;
        }
    }
}
