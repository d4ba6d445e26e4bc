/*
 * Gson target for one page of payphone recharge records plus the month and year totals. It is
 * nested like the call records, at data.recharge_array.data.list, next to the page count. Unlike
 * CallConsumeDetail, the totals here arrive as strings, while each record's money is a number.
 */
package com.obvalix.tks.app.commonality.entity;

import java.util.List;

/**
 * 公话充值记录（call.rechargeInfo）：{ret, msg, data: {month_total, year_total, recharge_array:
 * {data: {list: [{rechargeCode, rechargeDate, money}], page: {totalPages}}}}}。
 * 本月、本年合计是以元为单位的字符串；money 是以元为单位的数；rechargeCode 是支付方式代码（0011 等）。
 */
public class CallRechargeInfo {
    private int ret;
    private String msg;
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * Kept as the server's string, such as "35.00", so it can be shown as it is. Parse it
         * before adding or comparing.
         */
        private String month_total;
        private String year_total;
        private RechargeArrayBean recharge_array;

        public String getMonth_total() {
            return month_total;
        }

        public String getYear_total() {
            return year_total;
        }

        public RechargeArrayBean getRecharge_array() {
            return recharge_array;
        }

        public static class RechargeArrayBean {
            private DataBean data;

            public DataBean getData() {
                return data;
            }

            public static class DataBean {
                private List<ListBean> list;
                private PageBean page;

                public List<ListBean> getList() {
                    return list;
                }

                public PageBean getPage() {
                    return page;
                }

                public static class ListBean {
                    /**
                     * A payment-method code such as "0011". Keeping it a string preserves the
                     * leading zeros that an int would drop.
                     */
                    private String rechargeCode;
                    private String rechargeDate;
                    /**
                     * Yuan as a double, for example 10.0 for a recharge of 10 yuan.
                     */
                    private double money;

                    public String getRechargeCode() {
                        return rechargeCode;
                    }

                    public String getRechargeDate() {
                        return rechargeDate;
                    }

                    public double getMoney() {
                        return money;
                    }
                }

                public static class PageBean {
                    /**
                     * Gson gives 0 when the reply has no page count.
                     */
                    private int totalPages;

                    public int getTotalPages() {
                        return totalPages;
                    }
                }
            }
        }
    }
}
