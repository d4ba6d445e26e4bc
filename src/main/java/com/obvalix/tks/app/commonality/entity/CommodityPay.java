/*
 * Keeps the list of merchants that accept top-ups, each with its enabled payment channels, default
 * channel and preset amounts. Only DataBean and its ChargesBean list are Parcelable. A merchant
 * parcels its six strings, then onlyPayType as a tagged value, then the charges as a typed list.
 * The Parcel constructor reads them back in that same order. ChargesBean carries a selection flag
 * that can be changed through setPitch_on and that survives parceling.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 可充值商户（shop.getshop）：{ret, msg, data: [商户]}。
 * 商户的 shop_pay_tl / shop_pay_yzf / shop_pay_tlwx 为 "1" 时开通通联 / 翼支付 / 通联微信，
 * onlyPayType 是默认支付方式（1 通联，2 翼支付，3 通联微信），charges 是预置金额（分）。
 */
public class CommodityPay {
    /**
     * ret and msg have no getters here; only data is exposed.
     */
    private int ret;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        private String shop_id;
        private String shop_name;
        private String shop_logo;
        private String shop_pay_tl;
        private String shop_pay_yzf;
        private String shop_pay_tlwx;
        /**
         * A boxed Integer, so it can hold null where an int could not; the parcel code keeps that
         * null through writeValue and readValue.
         */
        private Integer onlyPayType;
        private List<ChargesBean> charges;

        public String getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_logo() {
            return shop_logo;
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
         * Returns the default channel as stored, and it may be null; unboxing a null into an int
         * throws NullPointerException.
         */
        public Integer isOnlyPayType() {
            return onlyPayType;
        }

        public List<ChargesBean> getCharges() {
            return charges;
        }

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            shop_id = in.readString();
            shop_name = in.readString();
            shop_logo = in.readString();
            shop_pay_tl = in.readString();
            shop_pay_yzf = in.readString();
            shop_pay_tlwx = in.readString();
            // readValue needs a class loader to rebuild the value. writeValue tags each entry with
            // its type, so a null written here reads back as null.
            onlyPayType = (Integer) in.readValue(Integer.class.getClassLoader());
            // Charges come last, matching writeTypedList at the end of writeToParcel; a null list
            // round-trips as null.
            charges = in.createTypedArrayList(ChargesBean.CREATOR);
        }

        /**
         * The field order here is the contract with the Parcel constructor above: six strings, the
         * tagged Integer, then the typed list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(shop_id);
            dest.writeString(shop_name);
            dest.writeString(shop_logo);
            dest.writeString(shop_pay_tl);
            dest.writeString(shop_pay_yzf);
            dest.writeString(shop_pay_tlwx);
            dest.writeValue(onlyPayType);
            dest.writeTypedList(charges);
        }

        @Override
        public int describeContents() {
            return 0;
        }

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

        /**
         * 一个预置金额：charge_num 是以分为单位的整数字符串；pitch_on 是客户端的选中标记。
         */
        public static class ChargesBean implements Parcelable {
            private String charge_num;
            /**
             * Parceled as a byte, 1 or 0, and read back as true for any nonzero byte.
             */
            private boolean pitch_on;

            /**
             * Returns the amount as a string of fen; for example, "5000" is 50.00 yuan. Turning it
             * into a number is left to the caller.
             */
            public String getCharge_num() {
                return charge_num;
            }

            public boolean isPitch_on() {
                return pitch_on;
            }

            /**
             * The only setter in the merchant data; the changed flag goes along whenever the bean
             * is parceled.
             */
            public void setPitch_on(boolean pitch_on) {
                this.pitch_on = pitch_on;
            }

            public ChargesBean() {
            }

            protected ChargesBean(Parcel in) {
                charge_num = in.readString();
                pitch_on = in.readByte() != 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(charge_num);
                dest.writeByte((byte) (pitch_on ? 1 : 0));
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ChargesBean> CREATOR = new Creator<ChargesBean>() {
                @Override
                public ChargesBean createFromParcel(Parcel in) {
                    return new ChargesBean(in);
                }

                @Override
                public ChargesBean[] newArray(int size) {
                    return new ChargesBean[size];
                }
            };
        }
    }
}
