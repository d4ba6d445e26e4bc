/*
 * Wraps one backend reply as its status code, message, data part and full text, and passes it
 * between components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * order: ret, msg, dataJson, allJson.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reply of the backend: ret, msg, its data as JSON text and the whole reply.
 */
public class Common implements Parcelable {

    private int ret;
    private String msg;
    /**
     * Stored as text, so this class puts no shape on the data; any typed view has to be parsed
     * from it.
     */
    private String dataJson;
    /**
     * Stored next to dataJson, so fields outside data are still available.
     */
    private String allJson;

    public Common() {
    }

    protected Common(Parcel in) {
        // ret travels as an int. A null msg or JSON string round-trips as null.
        ret = in.readInt();
        msg = in.readString();
        dataJson = in.readString();
        allJson = in.readString();
    }

    public static final Creator<Common> CREATOR = new Creator<Common>() {
        @Override
        public Common createFromParcel(Parcel in) {
            return new Common(in);
        }

        @Override
        public Common[] newArray(int size) {
            return new Common[size];
        }
    };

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

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public String getAllJson() {
        return allJson;
    }

    public void setAllJson(String allJson) {
        this.allJson = allJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ret);
        dest.writeString(msg);
        dest.writeString(dataJson);
        dest.writeString(allJson);
    }
}
