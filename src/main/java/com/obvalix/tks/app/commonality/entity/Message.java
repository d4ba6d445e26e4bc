/*
 * Keeps the reply for one message's details: the status code, the reply text and the message
 * itself with its id, title, body, time and sender. Both levels are plain holders with getters and
 * setters and are not Parcelable.
 */
package com.obvalix.tks.app.commonality.entity;

/**
 * 消息详情 (user.msgdetail): ret, msg and the whole message.
 */
public class Message {
    private int ret;
    /**
     * The reply's status text, not the message; the message body is DataBean.msg_content.
     */
    private String msg;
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

    public static class DataBean {
        /**
         * msg_id : m4001
         * msg_title : 期末考试安排
         * msg_content : 本学期期末考试定于……
         * msg_time : 2017-06-20 09:30
         * msg_sender : 实验小学
         */
        private String msg_id;
        private String msg_title;
        /**
         * The full body of the message, as opposed to the list entries in MsgList, which carry no
         * content field.
         */
        private String msg_content;
        /**
         * Held as formatted text, not as a date object, so sorting or comparing times means
         * parsing it first.
         */
        private String msg_time;
        private String msg_sender;

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public String getMsg_title() {
            return msg_title;
        }

        public void setMsg_title(String msg_title) {
            this.msg_title = msg_title;
        }

        public String getMsg_content() {
            return msg_content;
        }

        public void setMsg_content(String msg_content) {
            this.msg_content = msg_content;
        }

        public String getMsg_time() {
            return msg_time;
        }

        public void setMsg_time(String msg_time) {
            this.msg_time = msg_time;
        }

        public String getMsg_sender() {
            return msg_sender;
        }

        public void setMsg_sender(String msg_sender) {
            this.msg_sender = msg_sender;
        }
    }
}
