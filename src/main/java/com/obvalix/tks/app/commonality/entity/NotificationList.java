/*
 * Maps the notice-list reply, which nests twice: the outer data holds the page object, whose own
 * data holds the notices, so callers read getData().getData(). The classes have no setters, so
 * values arrive only by setting the private fields directly, and any missing value stays null or
 * 0. A single notice is Parcelable so it can be passed between screens.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The reply of school.noticelist: one page of a class's notices, with the number of notices and
 * of pages.
 */
public class NotificationList {
    /**
     * Null when the reply carries no data object, and getData().getData() then throws.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;
        /**
         * Counts over all pages, unlike the data list, which holds only the current page.
         */
        private int totalrecord;
        private int totalpage;

        public List<DataBean> getData() {
            return data;
        }

        public int getTotalrecord() {
            return totalrecord;
        }

        public int getTotalpage() {
            return totalpage;
        }

        /**
         * Parcel order is id, sender, title, time in both writeToParcel and CREATOR; a field added
         * to one must go in the same place in the other.
         */
        public static class DataBean implements Parcelable {
            private String notice_id;
            private String notice_sender;
            private String notice_title;
            /** yyyyMMddHHmmss. */
            private String notice_time;

            public String getNotice_id() {
                return notice_id;
            }

            public String getNotice_sender() {
                return notice_sender;
            }

            public String getNotice_title() {
                return notice_title;
            }

            public String getNotice_time() {
                return notice_time;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(notice_id);
                dest.writeString(notice_sender);
                dest.writeString(notice_title);
                dest.writeString(notice_time);
            }

            public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
                @Override
                public DataBean createFromParcel(Parcel in) {
                    // Starts from the implicit no-argument constructor, then reads each string in
                    // the order writeToParcel wrote it.
                    DataBean bean = new DataBean();
                    bean.notice_id = in.readString();
                    bean.notice_sender = in.readString();
                    bean.notice_title = in.readString();
                    bean.notice_time = in.readString();
                    return bean;
                }

                @Override
                public DataBean[] newArray(int size) {
                    return new DataBean[size];
                }
            };
        }
    }
}
