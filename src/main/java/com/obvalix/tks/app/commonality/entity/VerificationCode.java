/*
 * Holds the captcha reply: status code, message, and in data the code sent together with the phone
 * it went to. Only data is Parcelable, so it alone can be passed on to the next screen; ret and
 * msg stay behind.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 验证码：user.getcapatch 的整个回复 {ret, msg, data}。data 随 intent 传给设置新密码的页面。
 */
public class VerificationCode {

    private int ret;
    private String msg;
    /**
     * Null when the reply has no data object.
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
     * The parcel holds capatch, then phone; both constructors keep that order.
     */
    public static class DataBean implements Parcelable {
        /**
         * capatch : 发给该手机的验证码
         * phone : 13800000001
         */
        private String capatch;
        /**
         * Kept as the string received, with no format check.
         */
        private String phone;

        /**
         * Needed because declaring the Parcel constructor removes the implicit no-argument one.
         */
        public DataBean() {
        }

        protected DataBean(Parcel in) {
            capatch = in.readString();
            phone = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(capatch);
            dest.writeString(phone);
        }

        @Override
        public int describeContents() {
            // 0 because neither string is a file descriptor.
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                // Delegates to the protected constructor, so the read order sits in one place.
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String getCapatch() {
            return capatch;
        }

        public void setCapatch(String capatch) {
            this.capatch = capatch;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
