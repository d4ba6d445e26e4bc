/*
 * Gson target for a school's payphone recharge merchant: the shop's identity, its pay-channel
 * fields and its preset amounts. Only values comes from the server. The client fills in charges
 * through setCharges, one ChargesBean per value, and their pitch_on flags record which amount the
 * user picked.
 */
package com.obvalix.tks.app.commonality.entity;

import java.util.List;

/**
 * 学校的公话充值商户（call.merchantInfo）：{ret, msg, data: {shop_id, shop_name, shop_pay_tl,
 * shop_pay_yzf, shop_pay_tlwx, onlyPayType, recharge_values: {values: ["10", "20.5", ...]}}}。
 * values 是以元为单位的预置金额；charges 由客户端按 values 生成，用来记住选中的金额。
 */
public class CallMerchantInfo {
    private int ret;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String shop_id;
        private String shop_name;
        private String shop_pay_tl;
        private String shop_pay_yzf;
        private String shop_pay_tlwx;
        /**
         * An Integer rather than an int, so a reply without onlyPayType gives null instead of 0.
         * Unboxing it without a null check throws.
         */
        private Integer onlyPayType;
        private RechargeValuesBean recharge_values;

        public String getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_pay_tl() {
            return shop_pay_tl;
        }

        public String getShop_pay_yzf() {
            return shop_pay_yzf;
        }

        public String getShop_pay_tlwx() {
            return shop_pay_tlwx;
        }

        /**
         * Returns the Integer as it is, which is null when the reply lacks it.
         */
        public Integer isOnlyPayType() {
            return onlyPayType;
        }

        public RechargeValuesBean getRecharge_values() {
            return recharge_values;
        }

        public static class RechargeValuesBean {
            /**
             * Amounts as strings, for example "20.5" for 20.5 yuan. Parse them before any
             * arithmetic.
             */
            private List<String> values;
            /**
             * Null until setCharges is called, because the reply does not carry it.
             */
            private List<ChargesBean> charges;

            public List<String> getValues() {
                return values;
            }

            public List<ChargesBean> getCharges() {
                return charges;
            }

            public void setCharges(List<ChargesBean> charges) {
                this.charges = charges;
            }

            /**
             * 一个预置金额：charge_num 是以元为单位的字符串；pitch_on 是选中标记。
             */
            public static class ChargesBean {
                private String charge_num;
                /**
                 * Set by the client; it defaults to false.
                 */
                private boolean pitch_on;

                public String getCharge_num() {
                    return charge_num;
                }

                public void setCharge_num(String charge_num) {
                    this.charge_num = charge_num;
                }

                public boolean isPitch_on() {
                    return pitch_on;
                }

                public void setPitch_on(boolean pitch_on) {
                    this.pitch_on = pitch_on;
                }
            }
        }
    }
}
