/*
 * Holds the card-list reply as a single list of cards, each with status, platform number and
 * physical number as strings read through getters only. A card is Parcelable: writeToParcel writes
 * the three strings and CREATOR fills a new card from the implicit constructor in the same order.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The reply of consumer.cardlist read as the cards of 我的钱包; a card travels between screens as
 * the extra "WalletAccountList.DataBean".
 */
public class WalletAccountList {
    /**
     * Null when the reply has no data array; the outer class itself is not Parcelable.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        /**
         * Kept as received; nothing here maps it to a state.
         */
        private String card_status;
        private String card_platform_no;
        private String card_physics_no;

        public String getCard_status() {
            return card_status;
        }

        public String getCard_platform_no() {
            return card_platform_no;
        }

        public String getCard_physics_no() {
            return card_physics_no;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(card_status);
            dest.writeString(card_platform_no);
            dest.writeString(card_physics_no);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                // Reads status, platform number, physical number, matching writeToParcel; a field
                // added to one must go in the same slot in the other.
                DataBean bean = new DataBean();
                bean.card_status = in.readString();
                bean.card_platform_no = in.readString();
                bean.card_physics_no = in.readString();
                return bean;
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
