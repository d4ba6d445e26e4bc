/*
 * Holds the consumption of one card, grouped by day, and makes the whole tree Parcelable so it can
 * be passed between screens. Parcelling goes from the outer list, to each day's time, total and
 * records, to each record's four fields. Each level is written by writeTypedList and read back by
 * createTypedArrayList with the next level's CREATOR. Only shop_total has a setter, which lets the
 * day totals be filled in after parsing.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The reply of consumer.carddetail: one card's consumption grouped by day, newest first. A day's
 * shop_total starts at 0; the consumption screen adds its records into it.
 */
public class CardDetails implements Parcelable {
    /**
     * Gson leaves this null when the reply has no data. writeTypedList writes a null list as a
     * marker, and createTypedArrayList reads it back as null.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This list is the whole object; CREATOR reads it back into a new instance.
        dest.writeTypedList(data);
    }

    public static final Creator<CardDetails> CREATOR = new Creator<CardDetails>() {
        @Override
        public CardDetails createFromParcel(Parcel in) {
            // The fields are set directly rather than through a Parcel constructor. This works
            // because the creator is nested inside the class and can reach its private fields.
            CardDetails details = new CardDetails();
            details.data = in.createTypedArrayList(DataBean.CREATOR);
            return details;
        }

        @Override
        public CardDetails[] newArray(int size) {
            return new CardDetails[size];
        }
    };

    public static class DataBean implements Parcelable {
        /** The day, as "MM月dd日". */
        private String shop_time;
        /** In fen. */
        private int shop_total;
        private List<ShopDataBean> shop_data;

        public String getShop_time() {
            return shop_time;
        }

        public int getShop_total() {
            return shop_total;
        }

        /**
         * Lets code add the record amounts into the day total after parsing; for example, records
         * of -350 and -1200 fen give -1550.
         */
        public void setShop_total(int shop_total) {
            this.shop_total = shop_total;
        }

        public List<ShopDataBean> getShop_data() {
            return shop_data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is shop_time, shop_total, then shop_data, and it must match the reads in
            // the creator.
            dest.writeString(shop_time);
            dest.writeInt(shop_total);
            dest.writeTypedList(shop_data);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                DataBean bean = new DataBean();
                bean.shop_time = in.readString();
                bean.shop_total = in.readInt();
                // Each record is rebuilt through ShopDataBean.CREATOR; a null list stays null.
                bean.shop_data = in.createTypedArrayList(ShopDataBean.CREATOR);
                return bean;
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public static class ShopDataBean implements Parcelable {
            private String shop_type;
            /** In fen (spending is negative), or a count for the count-wallet types. */
            private int shop_money;
            private String shop_name;
            /** yyyyMMddHHmmss. */
            private String shop_time;

            public String getShop_type() {
                return shop_type;
            }

            /**
             * Negative for spending, for example -350 is 3.50 yuan spent. For count wallets the
             * same int is a count, so read shop_type before formatting it.
             */
            public int getShop_money() {
                return shop_money;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getShop_time() {
                return shop_time;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Four fields in a fixed order (type, money, name, time), which the creator reads
                // back in the same order.
                dest.writeString(shop_type);
                dest.writeInt(shop_money);
                dest.writeString(shop_name);
                dest.writeString(shop_time);
            }

            /**
             * Used by the day's createTypedArrayList to rebuild each record.
             */
            public static final Creator<ShopDataBean> CREATOR = new Creator<ShopDataBean>() {
                @Override
                public ShopDataBean createFromParcel(Parcel in) {
                    ShopDataBean bean = new ShopDataBean();
                    bean.shop_type = in.readString();
                    bean.shop_money = in.readInt();
                    bean.shop_name = in.readString();
                    bean.shop_time = in.readString();
                    return bean;
                }

                @Override
                public ShopDataBean[] newArray(int size) {
                    return new ShopDataBean[size];
                }
            };
        }
    }
}
