/*
 * Holds the parsed payphone-card detail reply. Its nested DataBean, CardInfoBean and SchoolBean
 * implement Parcelable, so the detail can travel in a Bundle or Intent, although the outer class
 * itself does not. Each writeToParcel writes its fields in the same order that its Parcel
 * constructor reads them, with nested beans written through writeParcelable. The writer and reader
 * of a class must therefore change together.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公话卡详情（call.cardDetail）：{ret, msg, data: {code, merchantStatus, cardInfo: {cardNo, balance,
 * status, school: {schoolId}}}}。code 为 1 表示查到卡；balance 是以元为单位的字符串；
 * merchantStatus 表示学校的公话商户是否开通在线支付。
 */
public class CallCardDetail {
    private int ret;
    private String msg;
    /**
     * Gson leaves this null when the reply lacks data, so check it before reading code or
     * cardInfo.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private int code;
        private boolean merchantStatus;
        private CardInfoBean cardInfo;

        public int getCode() {
            return code;
        }

        public boolean isMerchantStatus() {
            return merchantStatus;
        }

        public CardInfoBean getCardInfo() {
            return cardInfo;
        }

        /**
         * A no-argument constructor, so a bean can be made without a Parcel, as Gson does when it
         * parses the reply.
         */
        public DataBean() {
        }

        protected DataBean(Parcel in) {
            code = in.readInt();
            // merchantStatus travels as one byte: 1 for true and 0 for false. Any non-zero byte
            // reads back as true.
            merchantStatus = in.readByte() != 0;
            // readParcelable returns null where a null cardInfo was written, so a reply without a
            // card survives the round trip.
            cardInfo = in.readParcelable(CardInfoBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(code);
            // This write must stay one byte wide and stay second, between code and cardInfo, to
            // match the reads in DataBean(Parcel).
            dest.writeByte((byte) (merchantStatus ? 1 : 0));
            // Written with its class name, and read back with CardInfoBean's class loader.
            dest.writeParcelable(cardInfo, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks this field up by name to rebuild a DataBean, for example from an Intent
         * extra.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public static class CardInfoBean implements Parcelable {
            private String cardNo;
            private String balance;
            private String status;
            private SchoolBean school;

            public String getCardNo() {
                return cardNo;
            }

            public String getBalance() {
                return balance;
            }

            public String getStatus() {
                return status;
            }

            public SchoolBean getSchool() {
                return school;
            }

            public CardInfoBean() {
            }

            protected CardInfoBean(Parcel in) {
                cardNo = in.readString();
                // The balance stays a string in yuan, such as "12.50". Parse it before comparing
                // or adding.
                balance = in.readString();
                status = in.readString();
                // school comes fourth, after the three strings, matching where writeToParcel puts
                // it; a null school reads back as null.
                school = in.readParcelable(SchoolBean.class.getClassLoader());
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order here is cardNo, balance, status, school, the same order the Parcel
                // constructor reads them.
                dest.writeString(cardNo);
                dest.writeString(balance);
                dest.writeString(status);
                dest.writeParcelable(school, flags);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Used by DataBean's constructor through readParcelable to rebuild the nested card.
             */
            public static final Creator<CardInfoBean> CREATOR = new Creator<CardInfoBean>() {
                @Override
                public CardInfoBean createFromParcel(Parcel in) {
                    return new CardInfoBean(in);
                }

                @Override
                public CardInfoBean[] newArray(int size) {
                    return new CardInfoBean[size];
                }
            };
        }

        public static class SchoolBean implements Parcelable {
            private String schoolId;

            public String getSchoolId() {
                return schoolId;
            }

            public SchoolBean() {
            }

            /**
             * A single string; a null schoolId reads back as null.
             */
            protected SchoolBean(Parcel in) {
                schoolId = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(schoolId);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Used by CardInfoBean's constructor through readParcelable to rebuild the nested
             * school.
             */
            public static final Creator<SchoolBean> CREATOR = new Creator<SchoolBean>() {
                @Override
                public SchoolBean createFromParcel(Parcel in) {
                    return new SchoolBean(in);
                }

                @Override
                public SchoolBean[] newArray(int size) {
                    return new SchoolBean[size];
                }
            };
        }
    }
}
