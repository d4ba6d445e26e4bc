/*
 * Gson target for one page of payphone call records plus the month and year totals. The records
 * sit four levels down, at data.recharge_array.data.list, next to the page info that gives the
 * number of pages. There are getters only, so nothing here changes the parsed values.
 */
package com.obvalix.tks.app.commonality.entity;

import java.util.List;

/**
 * 公话通话记录（call.consumeDetail）：{ret, msg, data: {month_total, year_total, recharge_array:
 * {data: {list: [{consumerTime, callNo, duration, money, readed}], page: {totalPages}}}}}。
 * 本月、本年合计和 money 都是以元为单位的数；readed 为 1 表示已读。
 */
public class CallConsumeDetail {
    private int ret;
    private String msg;
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * A JSON number read into a double, for example 12.5 for twelve and a half yuan. The year
         * total is read the same way.
         */
        private double month_total;
        private double year_total;
        /**
         * Gson leaves this null when the reply lacks recharge_array, so each level of the path to
         * list needs a null check.
         */
        private RechargeArrayBean recharge_array;

        public double getMonth_total() {
            return month_total;
        }

        public double getYear_total() {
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

                /**
                 * Gson leaves this null when the reply has no list, so check before iterating.
                 */
                public List<ListBean> getList() {
                    return list;
                }

                public PageBean getPage() {
                    return page;
                }

                public static class ListBean {
                    private String consumerTime;
                    private String callNo;
                    private String duration;
                    private double money;
                    /**
                     * 1 means read. The getter returns the raw int, so compare it with 1; a
                     * missing value gives 0.
                     */
                    private int readed;

                    public String getConsumerTime() {
                        return consumerTime;
                    }

                    public String getCallNo() {
                        return callNo;
                    }

                    public String getDuration() {
                        return duration;
                    }

                    public double getMoney() {
                        return money;
                    }

                    public int getReaded() {
                        return readed;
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
