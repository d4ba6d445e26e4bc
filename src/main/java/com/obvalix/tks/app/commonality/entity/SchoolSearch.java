/*
 * Holds the school search reply: status code, message and the matching schools, all with public
 * getters and setters. A school is Parcelable so it can ride in an intent extra; CREATOR hands the
 * parcel to a protected constructor that reads the three strings in the order writeToParcel writes
 * them.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 学校查询 (school.search): ret, msg and the schools whose names match the search text.
 */
public class SchoolSearch {
    private int ret;
    private String msg;
    /**
     * Null until set or filled; no order of the schools is imposed here.
     */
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

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One school. It travels between the binding screens as an intent extra.
     */
    public static class DataBean implements Parcelable {
        /**
         * org_id : o3001
         * org_name : 实验小学
         * platform_version : 2.0
         */
        private String org_id;
        private String org_name;
        /**
         * A string such as 2.0, not a number; nothing here parses or compares it.
         */
        private String platform_version;

        public String getOrg_id() {
            return org_id;
        }

        public void setOrg_id(String org_id) {
            this.org_id = org_id;
        }

        public String getOrg_name() {
            return org_name;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public String getPlatform_version() {
            return platform_version;
        }

        public void setPlatform_version(String platform_version) {
            this.platform_version = platform_version;
        }

        /**
         * Needed because declaring the Parcel constructor removes the implicit no-argument one.
         */
        public DataBean() {
        }

        /**
         * Order is org_id, org_name, platform_version, the same as writeToParcel; changing one
         * side alone swaps values between fields.
         */
        protected DataBean(Parcel in) {
            this.org_id = in.readString();
            this.org_name = in.readString();
            this.platform_version = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.org_id);
            dest.writeString(this.org_name);
            dest.writeString(this.platform_version);
        }

        @Override
        public int describeContents() {
            // 0 because no field is a file descriptor.
            return 0;
        }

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
