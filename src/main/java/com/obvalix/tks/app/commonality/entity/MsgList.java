/*
 * Keeps one page of the message list with the total page count, and lets a single message be
 * handed on as a Parcelable. MsgList itself is a plain holder. Its DataBean parcels msg_id,
 * msg_sender, msg_title, msg_time and readed in that order, and the Parcel constructor reads them
 * back the same way. The read flag can be changed through setReaded, and the changed value is what
 * gets parceled.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 消息列表 (user.msglist): ret, msg, one page of messages and the number of pages.
 */
public class MsgList {
    private int ret;
    private String msg;
    /**
     * Arrives with the page; this class does not check the size of data against it.
     */
    private int totalpage;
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

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One message of the list. It is handed to the detail screen as an intent extra.
     */
    public static class DataBean implements Parcelable {
        /**
         * msg_id : m4001
         * msg_sender : 实验小学
         * msg_title : 期末考试安排
         * msg_time : 2017-06-20 09:30
         * readed : 0 (1 = read)
         */
        private String msg_id;
        private String msg_sender;
        private String msg_title;
        private String msg_time;
        /**
         * Kept as an int and sent with writeInt. setReaded changes only this copy, so a bean
         * already parceled into an intent keeps the old value.
         */
        private int readed;

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public String getMsg_sender() {
            return msg_sender;
        }

        public void setMsg_sender(String msg_sender) {
            this.msg_sender = msg_sender;
        }

        public String getMsg_title() {
            return msg_title;
        }

        public void setMsg_title(String msg_title) {
            this.msg_title = msg_title;
        }

        public String getMsg_time() {
            return msg_time;
        }

        public void setMsg_time(String msg_time) {
            this.msg_time = msg_time;
        }

        public int getReaded() {
            return readed;
        }

        public void setReaded(int readed) {
            this.readed = readed;
        }

        /**
         * A no-argument constructor for building an empty bean and filling it through the setters.
         */
        public DataBean() {
        }

        /**
         * Reads the four strings and then the int in the order writeToParcel writes them; readed
         * has to stay last on both sides.
         */
        protected DataBean(Parcel in) {
            this.msg_id = in.readString();
            this.msg_sender = in.readString();
            this.msg_title = in.readString();
            this.msg_time = in.readString();
            this.readed = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.msg_id);
            dest.writeString(this.msg_sender);
            dest.writeString(this.msg_title);
            dest.writeString(this.msg_time);
            dest.writeInt(this.readed);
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
