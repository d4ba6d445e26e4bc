/*
 * Holds the whole registration reply: status code ret, message msg and, in data, the new account's
 * id, name and token. Every field has a public getter and setter with no checks, so a reply
 * without data leaves getData() null and reading the token through it then throws.
 */
package com.obvalix.tks.app.commonality.entity;

/**
 * 注册返回的数据：user.register 的整个回复 {ret, msg, data}。
 */
public class RegisterMessage {

    private int ret;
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
         * user_id : 新账户的编号
         * user_name : 家长姓名
         * token : 登录凭证
         */
        private String user_id;
        private String user_name;
        /**
         * Kept as the string received; nothing here stores or refreshes it.
         */
        private String token;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
