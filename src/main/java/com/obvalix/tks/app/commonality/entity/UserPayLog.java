/*
 * Holds one student's top-up log reply: month and year totals, the page count and one page of
 * records, all read through getters only. The totals are ints while each record's amount stays a
 * string, so only the totals can be summed without parsing. A record is Parcelable and CREATOR
 * rebuilds it from the implicit constructor.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The reply of user.paylog for one student: a page of top-ups, the page count, and this month's
 * and this year's top-ups in fen.
 */
public class UserPayLog {
    /**
     * Each total is 0 when absent; as an int it holds at most 2147483647 fen, about 21.47 million
     * yuan.
     */
    private int monthTotal;
    private int yearTotal;
    private int totalpage;
    private List<DataBean> data;

    public int getMonthTotal() {
        return monthTotal;
    }

    public int getYearTotal() {
        return yearTotal;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Parcel order is id, type, code, time, money in writeToParcel and CREATOR alike; a change to
     * one must be made to the other.
     */
    public static class DataBean implements Parcelable {
        private String pay_id;
        private String pay_type;
        private String pay_code;
        /** yyyyMMddHHmmss. */
        private String pay_time;
        /** In fen. */
        private String pay_money;

        public String getPay_id() {
            return pay_id;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getPay_code() {
            return pay_code;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getPay_money() {
            return pay_money;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pay_id);
            dest.writeString(pay_type);
            dest.writeString(pay_code);
            dest.writeString(pay_time);
            dest.writeString(pay_money);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                DataBean bean = new DataBean();
                bean.pay_id = in.readString();
                bean.pay_type = in.readString();
                bean.pay_code = in.readString();
                bean.pay_time = in.readString();
                bean.pay_money = in.readString();
                return bean;
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
