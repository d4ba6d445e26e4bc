/*
 * Holds one campus payment item that screens can pass to each other. Being Parcelable, it can go
 * into an Intent or Bundle, and the receiving screen rebuilds an equal copy through CREATOR. The
 * Parcel constructor and writeToParcel must walk the ten fields in one order, with viewType first,
 * so a new field has to be added at the same place in both. Unpaid and paid items share the class:
 * paid ones also fill payTypeName, fee and paymentTime.
 */
package com.obvalix.tks.app.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一项校园缴费（payment.list 的一项），也是缴费列表的一行：viewType 定行的样式，
 * 由 PaymentActivity 设，不来自服务器。金额和手续费以分计。
 */
public class PaymentDTO implements Parcelable {

    /**
     * Parcelled along with the data, so a row keeps its style after it is passed to another
     * screen.
     */
    private int viewType;
    /**
     * 缴费项编号
     */
    private String paymentId;
    /**
     * 缴费名称
     */
    private String paymentName;
    /**
     * 缴费类别
     */
    private String paymentType;
    /**
     * 金额（分）
     */
    private Integer amount;
    /**
     * 截止日期，yyyyMMdd 或 yyyyMMddHHmmss
     */
    private String paymentEndtime;
    /**
     * 说明
     */
    private String paymentDesc;
    /**
     * 已缴费：支付方式名称
     */
    private String payTypeName;
    /**
     * 已缴费：手续费（分）
     */
    private Integer fee;
    /**
     * 已缴费：缴费时间，yyyyMMddHHmmss
     */
    private String paymentTime;

    public PaymentDTO() {
    }

    /**
     * For a list row that carries a style but no payment data; every other field stays null.
     */
    public PaymentDTO(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected PaymentDTO(Parcel in) {
        viewType = in.readInt();
        paymentId = in.readString();
        paymentName = in.readString();
        paymentType = in.readString();
        // readValue, paired with writeValue, lets a null amount come back as null; readInt could
        // not carry null.
        amount = (Integer) in.readValue(Integer.class.getClassLoader());
        paymentEndtime = in.readString();
        paymentDesc = in.readString();
        payTypeName = in.readString();
        // As with amount, a null fee survives the round trip.
        fee = (Integer) in.readValue(Integer.class.getClassLoader());
        paymentTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes must follow the same order as the reads in the Parcel constructor. A Parcel
        // holds no field names, so swapping two lines would put one field's value into another.
        dest.writeInt(viewType);
        dest.writeString(paymentId);
        dest.writeString(paymentName);
        dest.writeString(paymentType);
        dest.writeValue(amount);
        dest.writeString(paymentEndtime);
        dest.writeString(paymentDesc);
        dest.writeString(payTypeName);
        dest.writeValue(fee);
        dest.writeString(paymentTime);
    }

    @Override
    public int describeContents() {
        // 0 declares that no field is a file descriptor, so the contents need no special handling.
        return 0;
    }

    /**
     * Android finds this static field by its name when rebuilding items from a Parcel; newArray
     * serves arrays of them.
     */
    public static final Creator<PaymentDTO> CREATOR = new Creator<PaymentDTO>() {
        @Override
        public PaymentDTO createFromParcel(Parcel in) {
            return new PaymentDTO(in);
        }

        @Override
        public PaymentDTO[] newArray(int size) {
            return new PaymentDTO[size];
        }
    };

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getPaymentEndtime() {
        return paymentEndtime;
    }

    public void setPaymentEndtime(String paymentEndtime) {
        this.paymentEndtime = paymentEndtime;
    }

    public String getPaymentDesc() {
        return paymentDesc;
    }

    public void setPaymentDesc(String paymentDesc) {
        this.paymentDesc = paymentDesc;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public Integer getFee() {
        return fee;
    }

    public void setFee(Integer fee) {
        this.fee = fee;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }
}
