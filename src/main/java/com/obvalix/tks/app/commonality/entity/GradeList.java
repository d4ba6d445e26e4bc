/*
 * Keeps the reply of the grade list request and lets a chosen grade be passed back between
 * screens. GradeList is a plain holder with getters and setters. Only DataBean is Parcelable, and
 * it is written and read as grade_id and then grade_name.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 年级列表 (school.gradelist): ret, msg and the grades of one school.
 */
public class GradeList {
    /**
     * Status code and message of the reply; nothing here interprets them.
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
     * Replaces the whole list reference; the list passed in is kept, not copied.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One grade. It goes back to the binding screen as an intent extra.
     */
    public static class DataBean implements Parcelable {
        /**
         * grade_id : g1
         * grade_name : 三年级
         */
        private String grade_id;
        private String grade_name;

        public String getGrade_id() {
            return grade_id;
        }

        public void setGrade_id(String grade_id) {
            this.grade_id = grade_id;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public void setGrade_name(String grade_name) {
            this.grade_name = grade_name;
        }

        /**
         * A no-argument constructor so that an empty bean can be built and filled through the
         * setters, next to the Parcel constructor.
         */
        public DataBean() {
        }

        /**
         * Reads id before name, the order writeToParcel uses; reversing only one side would swap
         * the two strings.
         */
        protected DataBean(Parcel in) {
            this.grade_id = in.readString();
            this.grade_name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.grade_id);
            dest.writeString(this.grade_name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Named CREATOR as Parcelable requires; it delegates to the protected Parcel constructor.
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
