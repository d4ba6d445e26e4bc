/*
 * Holds a server reply made of an int code, a message and one account record (department,
 * consumer, organisation and grade fields), and makes the whole object tree Parcelable. The outer
 * writeToParcel writes ret and msg, then nests the DataBean through writeParcelable. Each class's
 * Parcel constructor reads its fields back in exactly the order its writeToParcel wrote them, and
 * each CREATOR rebuilds an object through that constructor.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Desc : 获取当前账户信息
 */

public class CheckCardNo implements Parcelable {
    private int ret;
    private String msg;
    /**
     * May be null; writeParcelable and readParcelable carry a null through, so the rebuilt object
     * also has null data.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One account record, parcelled as seven strings and one int; the field order in writeToParcel
     * is the wire format.
     */
    public static class DataBean implements Parcelable {
        /**
         * consumer_departid : 1
         * consumer_id : student
         * consumer_departname : 小学部
         * consumer_name : 13
         * consumer_orgid : 100000000002
         * consumer_orgname :
         * consumer_grade : 2
         * consumer_gradename : 二年级
         */

        private String consumer_departid;
        private String consumer_id;
        private String consumer_departname;
        private String consumer_name;
        private String consumer_orgid;
        private String consumer_orgname;
        /**
         * The only int in the record, so it is the only field that goes through writeInt and
         * readInt; the sample pairs grade 2 with its name.
         */
        private int consumer_grade;
        private String consumer_gradename;

        public String getConsumer_departid() {
            return consumer_departid;
        }

        public void setConsumer_departid(String consumer_departid) {
            this.consumer_departid = consumer_departid;
        }

        public String getConsumer_id() {
            return consumer_id;
        }

        public void setConsumer_id(String consumer_id) {
            this.consumer_id = consumer_id;
        }

        public String getConsumer_departname() {
            return consumer_departname;
        }

        public void setConsumer_departname(String consumer_departname) {
            this.consumer_departname = consumer_departname;
        }

        public String getConsumer_name() {
            return consumer_name;
        }

        public void setConsumer_name(String consumer_name) {
            this.consumer_name = consumer_name;
        }

        public String getConsumer_orgid() {
            return consumer_orgid;
        }

        public void setConsumer_orgid(String consumer_orgid) {
            this.consumer_orgid = consumer_orgid;
        }

        public String getConsumer_orgname() {
            return consumer_orgname;
        }

        public void setConsumer_orgname(String consumer_orgname) {
            this.consumer_orgname = consumer_orgname;
        }

        public int getConsumer_grade() {
            return consumer_grade;
        }

        public void setConsumer_grade(int consumer_grade) {
            this.consumer_grade = consumer_grade;
        }

        public String getConsumer_gradename() {
            return consumer_gradename;
        }

        public void setConsumer_gradename(String consumer_gradename) {
            this.consumer_gradename = consumer_gradename;
        }

        @Override
        public int describeContents() {
            // Nothing in this object holds a file descriptor, so the contents flag is 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.consumer_departid);
            dest.writeString(this.consumer_id);
            dest.writeString(this.consumer_departname);
            dest.writeString(this.consumer_name);
            dest.writeString(this.consumer_orgid);
            dest.writeString(this.consumer_orgname);
            dest.writeInt(this.consumer_grade);
            dest.writeString(this.consumer_gradename);
        }

        public DataBean() {
        }

        /**
         * Mirrors writeToParcel step by step: the six strings, then the grade int, then the grade
         * name.
         */
        protected DataBean(Parcel in) {
            this.consumer_departid = in.readString();
            this.consumer_id = in.readString();
            this.consumer_departname = in.readString();
            this.consumer_name = in.readString();
            this.consumer_orgid = in.readString();
            this.consumer_orgname = in.readString();
            this.consumer_grade = in.readInt();
            this.consumer_gradename = in.readString();
        }

        /**
         * Required by the Parcelable contract; the outer readParcelable looks up this static field
         * to rebuild the nested record.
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is ret, then msg, then data, and the Parcel constructor below reads in that
        // same order.
        dest.writeInt(this.ret);
        dest.writeString(this.msg);
        // writeParcelable records the class name ahead of the fields, which is why the reader
        // needs a ClassLoader to resolve it.
        dest.writeParcelable(this.data, flags);
    }

    public CheckCardNo() {
    }

    protected CheckCardNo(Parcel in) {
        this.ret = in.readInt();
        this.msg = in.readString();
        // DataBean's loader is used so that the class name written by writeParcelable resolves to
        // the nested class.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Entry point the system uses to rebuild a CheckCardNo from a Parcel or to allocate typed
     * arrays of it.
     */
    public static final Creator<CheckCardNo> CREATOR = new Creator<CheckCardNo>() {
        @Override
        public CheckCardNo createFromParcel(Parcel source) {
            return new CheckCardNo(source);
        }

        @Override
        public CheckCardNo[] newArray(int size) {
            return new CheckCardNo[size];
        }
    };
}
