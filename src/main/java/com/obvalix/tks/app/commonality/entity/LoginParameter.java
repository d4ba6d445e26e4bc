/*
 * Keeps the whole login reply: the status code, the message and the logged-in user's data. Both
 * levels are plain holders with getters and setters and are not Parcelable, so neither can go into
 * an intent extra as it is.
 */
package com.obvalix.tks.app.commonality.entity;

/**
 * 登录返回的数据：user.login 的整个回复 {ret, msg, data}。
 */
public class LoginParameter {

    private int ret;
    private String msg;
    /**
     * Null until it is set; getData returns it unchanged, so check it before reading user fields.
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

    public static class DataBean {
        /**
         * user_type : 1
         * user_id : u1001
         * user_name : 张家长
         * first_login : 0
         * token : 登录凭证
         */
        private int user_type;
        private String user_id;
        private String user_name;
        /**
         * Kept as an int, not a boolean, so callers compare it with a number; the sample above
         * shows 0.
         */
        private int first_login;
        /**
         * Login token text as the server sent it; it is held only in this field, and nothing here
         * saves it.
         */
        private String token;

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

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

        public int getFirst_login() {
            return first_login;
        }

        public void setFirst_login(int first_login) {
            this.first_login = first_login;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
