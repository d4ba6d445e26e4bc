/*
 * Keeps the order that a deal request returns and carries it to the payment screens. DataBean
 * wraps a single OrderNumberBean, which holds the fields of all three payment channels side by
 * side. Only the chosen channel's fields are filled, and the rest keep 0 or null. Both classes are
 * Parcelable. DataBean parcels its order as a nested Parcelable, and OrderNumberBean writes and
 * reads every field in one fixed order, whichever channel filled it.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交易受理（school.deal）的返回：{ret, msg, data: {order_number: {...}}}。
 * order_number 只带所选支付方式的字段：
 * 通联（payWay 1）orderNo、orderAmount、fee 及通联控件参数；
 * 翼支付（payWay 2）ORDERSEQ、ORDERAMT、ORDERAMOUNT、KEY 及收银台参数；
 * 通联微信（payWay 3）reqsn、amount、fee、weixinstr。
 * 金额都以分为单位。
 */
public class DealDispose {
    /**
     * ret and msg have no getters; only data is exposed.
     */
    private int ret;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * 交给支付详情页和支付结果页的订单数据。
     */
    public static class DataBean implements Parcelable {
        /**
         * Can be null. writeParcelable and readParcelable carry a null through, so the receiving
         * screen has to check it before reading order fields.
         */
        private OrderNumberBean order_number;

        /**
         * Returns the order as held; each payment screen reads its own channel's fields from it.
         */
        public OrderNumberBean getOrder_number() {
            return order_number;
        }

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            // readParcelable needs OrderNumberBean's class loader to find its CREATOR. The flags
            // given to writeToParcel are passed on to the nested write.
            order_number = in.readParcelable(OrderNumberBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(order_number, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Named CREATOR as Parcelable requires; readParcelable on the receiving side finds
         * OrderNumberBean's creator by the same rule.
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

        /**
         * 订单参数。字段名与服务端 JSON 的键相同（翼支付的键为大写）。
         */
        public static class OrderNumberBean implements Parcelable {
            // 通联支付
            private String orderNo;
            /**
             * Amount in fen as an int; for example, 1000 is a 10.00 yuan order. The int ceiling of
             * 2147483647 fen is about 21.47 million yuan.
             */
            private int orderAmount;
            /**
             * Fee in fen. One field serves both the 通联 and the 通联微信 channels, because both replies
             * carry fee.
             */
            private int fee;
            /**
             * The 通联 fields from version to extTL are kept as strings exactly as the server sent
             * them; this class computes none of them.
             */
            private String version;
            private String orderDatetime;
            private String merchantId;
            private String productName;
            private String inputCharset;
            private String payType;
            private String receiveUrl;
            private String orderCurrency;
            private String signMsg;
            private String signType;
            private String extTL;
            // 翼支付
            private String ORDERSEQ;
            /**
             * The two 翼支付 amounts are separate int fields in fen, kept as sent; nothing here
             * relates one to the other.
             */
            private int ORDERAMT;
            private int ORDERAMOUNT;
            private String KEY;
            /**
             * The 翼支付 fields from MERCHANTID on are strings held as sent; this class neither
             * builds nor checks them.
             */
            private String MERCHANTID;
            private String MERCHANTPWD;
            private String PRODUCTID;
            private String ORDERREQTIME;
            private String CUSTOMERID;
            private String PRODUCTDESC;
            private String ATTACHAMOUNT;
            private String CURTYPE;
            private String BACKMERCHANTURL;
            private String ORDERREQTRANSEQ;
            private String SIGNTYPE;
            private String SUBJECT;
            private String SWTICHACC;
            // 通联微信
            private String reqsn;
            /**
             * Unlike orderAmount and ORDERAMT, this amount is a String, so the 通联微信 amount stays
             * as text; for example, "1000" means 10.00 yuan.
             */
            private String amount;
            private String weixinstr;

            public String getOrderNo() {
                return orderNo;
            }

            public int getOrderAmount() {
                return orderAmount;
            }

            public int getFee() {
                return fee;
            }

            public String getVersion() {
                return version;
            }

            public String getOrderDatetime() {
                return orderDatetime;
            }

            public String getMerchantId() {
                return merchantId;
            }

            public String getProductName() {
                return productName;
            }

            public String getInputCharset() {
                return inputCharset;
            }

            public String getPayType() {
                return payType;
            }

            public String getReceiveUrl() {
                return receiveUrl;
            }

            public String getOrderCurrency() {
                return orderCurrency;
            }

            public String getSignMsg() {
                return signMsg;
            }

            public String getSignType() {
                return signType;
            }

            public String getExtTL() {
                return extTL;
            }

            public String getORDERSEQ() {
                return ORDERSEQ;
            }

            public int getORDERAMT() {
                return ORDERAMT;
            }

            public int getORDERAMOUNT() {
                return ORDERAMOUNT;
            }

            public String getKEY() {
                return KEY;
            }

            public String getMERCHANTID() {
                return MERCHANTID;
            }

            public String getMERCHANTPWD() {
                return MERCHANTPWD;
            }

            public String getPRODUCTID() {
                return PRODUCTID;
            }

            public String getORDERREQTIME() {
                return ORDERREQTIME;
            }

            public String getCUSTOMERID() {
                return CUSTOMERID;
            }

            public String getPRODUCTDESC() {
                return PRODUCTDESC;
            }

            public String getATTACHAMOUNT() {
                return ATTACHAMOUNT;
            }

            public String getCURTYPE() {
                return CURTYPE;
            }

            public String getBACKMERCHANTURL() {
                return BACKMERCHANTURL;
            }

            public String getORDERREQTRANSEQ() {
                return ORDERREQTRANSEQ;
            }

            public String getSIGNTYPE() {
                return SIGNTYPE;
            }

            public String getSUBJECT() {
                return SUBJECT;
            }

            public String getSWTICHACC() {
                return SWTICHACC;
            }

            public String getReqsn() {
                return reqsn;
            }

            public String getAmount() {
                return amount;
            }

            public String getWeixinstr() {
                return weixinstr;
            }

            /**
             * A fresh bean has every int at 0 and every string at null.
             */
            public OrderNumberBean() {
            }

            /**
             * Reads 34 values in exactly the order writeToParcel writes them: 14 通联 fields, then
             * 17 翼支付 fields, then 3 通联微信 fields. Parcel has no field names, so adding, removing or
             * moving one field on only one side shifts every later value. For example, an extra
             * string read before ORDERSEQ would make ORDERAMT read bytes that were written as a
             * string.
             */
            protected OrderNumberBean(Parcel in) {
                orderNo = in.readString();
                orderAmount = in.readInt();
                fee = in.readInt();
                version = in.readString();
                orderDatetime = in.readString();
                merchantId = in.readString();
                productName = in.readString();
                inputCharset = in.readString();
                payType = in.readString();
                receiveUrl = in.readString();
                orderCurrency = in.readString();
                signMsg = in.readString();
                signType = in.readString();
                extTL = in.readString();
                ORDERSEQ = in.readString();
                // The four int fields are the only ones read with readInt, and each must meet a
                // writeInt at the same position on the write side.
                ORDERAMT = in.readInt();
                ORDERAMOUNT = in.readInt();
                KEY = in.readString();
                MERCHANTID = in.readString();
                MERCHANTPWD = in.readString();
                PRODUCTID = in.readString();
                ORDERREQTIME = in.readString();
                CUSTOMERID = in.readString();
                PRODUCTDESC = in.readString();
                ATTACHAMOUNT = in.readString();
                CURTYPE = in.readString();
                BACKMERCHANTURL = in.readString();
                ORDERREQTRANSEQ = in.readString();
                SIGNTYPE = in.readString();
                SUBJECT = in.readString();
                SWTICHACC = in.readString();
                reqsn = in.readString();
                amount = in.readString();
                weixinstr = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Every field is written for every channel, so the layout is the same for all
                // three. Unused strings go out as null and unused ints as 0.
                dest.writeString(orderNo);
                dest.writeInt(orderAmount);
                dest.writeInt(fee);
                dest.writeString(version);
                dest.writeString(orderDatetime);
                dest.writeString(merchantId);
                dest.writeString(productName);
                dest.writeString(inputCharset);
                dest.writeString(payType);
                dest.writeString(receiveUrl);
                dest.writeString(orderCurrency);
                dest.writeString(signMsg);
                dest.writeString(signType);
                dest.writeString(extTL);
                dest.writeString(ORDERSEQ);
                dest.writeInt(ORDERAMT);
                dest.writeInt(ORDERAMOUNT);
                dest.writeString(KEY);
                dest.writeString(MERCHANTID);
                dest.writeString(MERCHANTPWD);
                dest.writeString(PRODUCTID);
                dest.writeString(ORDERREQTIME);
                dest.writeString(CUSTOMERID);
                dest.writeString(PRODUCTDESC);
                dest.writeString(ATTACHAMOUNT);
                dest.writeString(CURTYPE);
                dest.writeString(BACKMERCHANTURL);
                dest.writeString(ORDERREQTRANSEQ);
                dest.writeString(SIGNTYPE);
                dest.writeString(SUBJECT);
                dest.writeString(SWTICHACC);
                dest.writeString(reqsn);
                dest.writeString(amount);
                dest.writeString(weixinstr);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Named CREATOR as Parcelable requires; DataBean's readParcelable reaches the order
             * through it.
             */
            public static final Creator<OrderNumberBean> CREATOR = new Creator<OrderNumberBean>() {
                @Override
                public OrderNumberBean createFromParcel(Parcel in) {
                    return new OrderNumberBean(in);
                }

                @Override
                public OrderNumberBean[] newArray(int size) {
                    return new OrderNumberBean[size];
                }
            };
        }
    }
}
