/*
 * Keeps the reply of the class list request and lets a chosen class be passed between screens.
 * ClassList itself is a plain holder with getters and setters. Only its DataBean is Parcelable,
 * and it is written and read as class_id and then class_name.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 班级列表 (school.classlist): ret, msg and the classes of one grade.
 */
public class ClassList {
    /**
     * Status code and message text of the reply; nothing in this class checks them.
     */
    private int ret;
    private String msg;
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

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the list reference it is given; the list is not copied.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One class. It goes back to the binding screen as an intent extra.
     */
    public static class DataBean implements Parcelable {
        /**
         * class_id : k1
         * class_name : 三年级(2)班
         */
        private String class_id;
        private String class_name;

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        /**
         * A no-argument constructor kept next to the Parcel one, so an empty bean can be built and
         * then filled through the setters.
         */
        public DataBean() {
        }

        /**
         * Reads the fields in the same order writeToParcel writes them; changing the order on one
         * side alone would swap id and name on arrival.
         */
        protected DataBean(Parcel in) {
            this.class_id = in.readString();
            this.class_name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.class_id);
            dest.writeString(this.class_name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Named CREATOR as Parcelable requires; it hands the Parcel to the protected constructor.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
