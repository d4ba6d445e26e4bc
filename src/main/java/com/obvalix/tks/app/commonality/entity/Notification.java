/*
 * Keeps one notice's title, content, time and sender from the notice detail reply. It has no
 * status fields, only getters, and no parcel support.
 */
package com.obvalix.tks.app.commonality.entity;

/**
 * The reply of school.noticedetail: one notice.
 */
public class Notification {
    /**
     * The only field; the reply's other keys are not kept.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String notice_title;
        private String notice_content;
        /** yyyyMMddHHmmss. */
        private String notice_time;
        /**
         * Sender name as text; like every field here it has no setter.
         */
        private String notice_sender;

        public String getNotice_title() {
            return notice_title;
        }

        public String getNotice_content() {
            return notice_content;
        }

        public String getNotice_time() {
            return notice_time;
        }

        public String getNotice_sender() {
            return notice_sender;
        }
    }
}
