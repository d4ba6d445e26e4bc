/*
 * Holds the paged payment-log reply: status code, message, page count and one page of payments,
 * each with public getters and setters. A payment is Parcelable; writeToParcel writes it field by
 * field, and CREATOR hands the parcel to a protected constructor that reads the fields back in the
 * same order.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 我的账单 (user.paylog): ret, msg, one page of the account's payments and the number of pages.
 */
public class Paylog {
    private int ret;
    private String msg;
    private int totalpage;
    /**
     * This page only, with totalpage giving the number of pages; null until set or filled.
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

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One payment. It is handed to the detail screen as an intent extra, and its pay_id and
     * pay_type go back to the server to ask for the detail.
     */
    public static class DataBean implements Parcelable {
        /**
         * pay_id : p5001
         * pay_type : 1
         * pay_time : 201705081530 (yyyyMMddHHmm)
         * pay_merchantName : 一卡通充值
         * pay_code : 0011
         * pay_money : 5000 (分)
         */
        private String pay_id;
        private String pay_type;
        private String pay_time;
        private String pay_merchantName;
        private String pay_code;
        /**
         * The one int field: it is parcelled with writeInt and readInt while the five strings use
         * writeString and readString, so it must keep the same position in writeToParcel and the
         * Parcel constructor or every later read shifts.
         */
        private int pay_money;

        public String getPay_id() {
            return pay_id;
        }

        public void setPay_id(String pay_id) {
            this.pay_id = pay_id;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public String getPay_merchantName() {
            return pay_merchantName;
        }

        public void setPay_merchantName(String pay_merchantName) {
            this.pay_merchantName = pay_merchantName;
        }

        public String getPay_code() {
            return pay_code;
        }

        public void setPay_code(String pay_code) {
            this.pay_code = pay_code;
        }

        public int getPay_money() {
            return pay_money;
        }

        public void setPay_money(int pay_money) {
            this.pay_money = pay_money;
        }

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit no-argument one.
         */
        public DataBean() {
        }

        /**
         * Reads pay_id, pay_type, pay_time, pay_merchantName, pay_code, then pay_money, matching
         * writeToParcel exactly.
         */
        protected DataBean(Parcel in) {
            this.pay_id = in.readString();
            this.pay_type = in.readString();
            this.pay_time = in.readString();
            this.pay_merchantName = in.readString();
            this.pay_code = in.readString();
            this.pay_money = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pay_id);
            dest.writeString(this.pay_type);
            dest.writeString(this.pay_time);
            dest.writeString(this.pay_merchantName);
            dest.writeString(this.pay_code);
            dest.writeInt(this.pay_money);
        }

        @Override
        public int describeContents() {
            // 0 because no field is a file descriptor.
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                // Delegates to the protected constructor, so the read order is kept in one place.
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
