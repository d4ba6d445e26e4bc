/*
 * Keeps one card's monthly totals and carries them between Android components as a Parcelable. A
 * CardTotal parcels as a typed list of DataBean. Each DataBean parcels its month and then its
 * total, and CREATOR rebuilds the list entry by entry through DataBean.CREATOR.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The reply of consumer.cardtotal: one card's consumption per month over the last six months,
 * this month first.
 */
public class CardTotal implements Parcelable {
    /**
     * Has no setter, and in this class only CREATOR assigns it. A null list is written by
     * writeTypedList as a null marker and comes back as null from createTypedArrayList.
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
        dest.writeTypedList(data);
    }

    public static final Creator<CardTotal> CREATOR = new Creator<CardTotal>() {
        @Override
        public CardTotal createFromParcel(Parcel in) {
            CardTotal total = new CardTotal();
            total.data = in.createTypedArrayList(DataBean.CREATOR);
            return total;
        }

        @Override
        public CardTotal[] newArray(int size) {
            return new CardTotal[size];
        }
    };

    /**
     * One month's entry; for example, total 1250 stands for 12.50 yuan spent in that month.
     */
    public static class DataBean implements Parcelable {
        /** yyyyMM. */
        private String month;
        /** In fen. */
        private int total;

        public String getMonth() {
            return month;
        }

        public int getTotal() {
            return total;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match createFromParcel below: month first, then total. Parcel
            // keeps no field names, so a swap on one side alone misreads both values.
            dest.writeString(month);
            dest.writeInt(total);
        }

        /**
         * Parcelable requires this field to be named CREATOR; CardTotal.CREATOR uses it to rebuild
         * each list entry.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                DataBean bean = new DataBean();
                bean.month = in.readString();
                bean.total = in.readInt();
                return bean;
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
