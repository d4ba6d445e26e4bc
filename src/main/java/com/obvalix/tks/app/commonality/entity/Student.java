/*
 * Holds a server reply of an int code, a message and one student record, and makes the whole tree
 * Parcelable. The record carries class, card and organisation fields and a list of ReleaseBean
 * wallet entries. Parcelling nests downward: Student writes ret and msg and then the DataBean, and
 * the DataBean writes its fields in a fixed order and ends with the typed ReleaseBean list. Each
 * Parcel constructor reads in that same order. The grade id has no fixed type, so it is kept as an
 * Object and turned into an int, with -100 standing for anything that is not an Integer.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalix.tks.app.common.StringUtil;

import java.util.List;

/**
 * @Desc : 学生信息
 */

public class Student implements Parcelable {
    /**
     * Student record; the order of calls in writeToParcel, not the order of the declarations,
     * defines the parcel layout, though here the two match.
     */
    public static class DataBean implements Parcelable {
        private String school_pwd_state;
        private String class_id;
        private String id_card;
        private String is_improved;
        private String order_info;
        private String org_seq;
        private String cpOrg_id;
        private int card_status;
        private String consumer_id;
        private String student_name;
        private String teacher_phone;
        private String card_platform_no;
        /**
         * Kept as Object, so it can hold any value assigned to it; the getter and writeToParcel
         * both reduce it to an int.
         */
        private Object grade_id;
        private int msg_nums;
        private String org_id;
        private String card_physics_no;
        private String id_type;
        private String org_name;
        private String grade_name;
        private String class_name;
        /**
         * Wallet entries for the student; they are parcelled with writeTypedList, so a null list
         * comes back null and an empty list comes back empty.
         */
        private List<ReleaseBean> release;

        public String getSchool_pwd_state() {
            return school_pwd_state;
        }

        public void setSchool_pwd_state(String school_pwd_state) {
            this.school_pwd_state = school_pwd_state;
        }

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getId_card() {
            return id_card;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public String getIs_improved() {
            return is_improved;
        }

        public void setIs_improved(String is_improved) {
            this.is_improved = is_improved;
        }

        public String getOrder_info() {
            return order_info;
        }

        public void setOrder_info(String order_info) {
            this.order_info = order_info;
        }

        public String getOrg_seq() {
            return org_seq;
        }

        public void setOrg_seq(String org_seq) {
            this.org_seq = org_seq;
        }

        public String getCpOrg_id() {
            return cpOrg_id;
        }

        public void setCpOrg_id(String cpOrg_id) {
            this.cpOrg_id = cpOrg_id;
        }

        public int getCard_status() {
            return card_status;
        }

        public void setCard_status(int card_status) {
            this.card_status = card_status;
        }

        public String getConsumer_id() {
            return consumer_id;
        }

        public void setConsumer_id(String consumer_id) {
            this.consumer_id = consumer_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public void setStudent_name(String student_name) {
            this.student_name = student_name;
        }

        public String getTeacher_phone() {
            return teacher_phone;
        }

        public void setTeacher_phone(String teacher_phone) {
            this.teacher_phone = teacher_phone;
        }

        public String getCard_platform_no() {
            return card_platform_no;
        }

        public void setCard_platform_no(String card_platform_no) {
            this.card_platform_no = card_platform_no;
        }

        /**
         * Returns the boxed int only when the field really is an Integer. A null field (never set)
         * or a non-Integer value gives -100: an unset record returns -100, while after
         * setGrade_id(3) it returns 3.
         */
        public int getGrade_id() {
            return (grade_id instanceof Integer)?(int)grade_id:-100;
        }

        /**
         * The int is autoboxed to Integer, so a value stored here always passes the instanceof
         * check in getGrade_id.
         */
        public void setGrade_id(int grade_id) {
            this.grade_id = grade_id;
        }

        public int getMsg_nums() {
            return msg_nums;
        }

        public void setMsg_nums(int msg_nums) {
            this.msg_nums = msg_nums;
        }

        public String getOrg_id() {
            return org_id;
        }

        public void setOrg_id(String org_id) {
            this.org_id = org_id;
        }

        public String getCard_physics_no() {
            return card_physics_no;
        }

        public void setCard_physics_no(String card_physics_no) {
            this.card_physics_no = card_physics_no;
        }

        public String getId_type() {
            return id_type;
        }

        public void setId_type(String id_type) {
            this.id_type = id_type;
        }

        public String getOrg_name() {
            return org_name;
        }

        public void setOrg_name(String org_name) {
            this.org_name = org_name;
        }

        public String getGrade_name() {
            // Formats on every read through StringUtil.formatString; the stored field stays raw,
            // and writeToParcel writes the raw field.
            return StringUtil.formatString(grade_name);
        }

        public void setGrade_name(String grade_name) {
            this.grade_name = grade_name;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public List<ReleaseBean> getRelease() {
            return release;
        }

        public void setRelease(List<ReleaseBean> release) {
            this.release = release;
        }

        /**
         * One wallet entry under a student, parcelled as fourteen fields, four of them ints; the
         * comment below shows a sample of the values the fields hold.
         */
        public static class ReleaseBean implements Parcelable {
            /**
             * id : 140f3fa8c4964af3a5f3a7e0bd8480f3
             * cardAccountId : 5a740471cb8845b295be9a02396e6505
             * onlineWallet : 0
             * offlineWallet : 0
             * personNo :
             * walletSchoolNo : 300333
             * walletMerchantId : a33333333333
             * merchantType : 3
             * cardId : 196a102e7e774f69aa36535d7ab1c4d9
             * cardPlatformNo :
             * walletState : 1
             * cardMerchantName : 校园小店测试
             * walletNo : 25
             * isOnActive :
             */

            private String id;
            private String cardAccountId;
            /**
             * An int, while offlineWallet just below is a String, even though the sample shows
             * both as 0. Changing either type means changing both its write call and its read
             * call.
             */
            private int onlineWallet;
            private String offlineWallet;
            private String personNo;
            private String walletSchoolNo;
            private String walletMerchantId;
            private int merchantType;
            private String cardId;
            private String cardPlatformNo;
            private int walletState;
            private String cardMerchantName;
            /**
             * Parcelled as an int like merchantType and walletState; those four ints sit between
             * strings in the stream, so a shifted read would put string data into an int.
             */
            private int walletNo;
            private String isOnActive;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCardAccountId() {
                return cardAccountId;
            }

            public void setCardAccountId(String cardAccountId) {
                this.cardAccountId = cardAccountId;
            }

            public int getOnlineWallet() {
                return onlineWallet;
            }

            public void setOnlineWallet(int onlineWallet) {
                this.onlineWallet = onlineWallet;
            }

            public String getOfflineWallet() {
                return offlineWallet;
            }

            public void setOfflineWallet(String offlineWallet) {
                this.offlineWallet = offlineWallet;
            }

            public String getPersonNo() {
                return personNo;
            }

            public void setPersonNo(String personNo) {
                this.personNo = personNo;
            }

            public String getWalletSchoolNo() {
                return walletSchoolNo;
            }

            public void setWalletSchoolNo(String walletSchoolNo) {
                this.walletSchoolNo = walletSchoolNo;
            }

            public String getWalletMerchantId() {
                return walletMerchantId;
            }

            public void setWalletMerchantId(String walletMerchantId) {
                this.walletMerchantId = walletMerchantId;
            }

            public int getMerchantType() {
                return merchantType;
            }

            public void setMerchantType(int merchantType) {
                this.merchantType = merchantType;
            }

            public String getCardId() {
                return cardId;
            }

            public void setCardId(String cardId) {
                this.cardId = cardId;
            }

            public String getCardPlatformNo() {
                return cardPlatformNo;
            }

            public void setCardPlatformNo(String cardPlatformNo) {
                this.cardPlatformNo = cardPlatformNo;
            }

            public int getWalletState() {
                return walletState;
            }

            public void setWalletState(int walletState) {
                this.walletState = walletState;
            }

            public String getCardMerchantName() {
                return cardMerchantName;
            }

            public void setCardMerchantName(String cardMerchantName) {
                this.cardMerchantName = cardMerchantName;
            }

            public int getWalletNo() {
                return walletNo;
            }

            public void setWalletNo(int walletNo) {
                this.walletNo = walletNo;
            }

            public String getIsOnActive() {
                return isOnActive;
            }

            public void setIsOnActive(String isOnActive) {
                this.isOnActive = isOnActive;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The parcel layout for the entry; the ReleaseBean Parcel constructor must read
                // the same fourteen fields in the same order.
                dest.writeString(this.id);
                dest.writeString(this.cardAccountId);
                dest.writeInt(this.onlineWallet);
                dest.writeString(this.offlineWallet);
                dest.writeString(this.personNo);
                dest.writeString(this.walletSchoolNo);
                dest.writeString(this.walletMerchantId);
                dest.writeInt(this.merchantType);
                dest.writeString(this.cardId);
                dest.writeString(this.cardPlatformNo);
                dest.writeInt(this.walletState);
                dest.writeString(this.cardMerchantName);
                dest.writeInt(this.walletNo);
                dest.writeString(this.isOnActive);
            }

            public ReleaseBean() {
            }

            /**
             * Reads the fields back in writeToParcel's order; createTypedArrayList in DataBean
             * calls this through CREATOR once for each element.
             */
            protected ReleaseBean(Parcel in) {
                this.id = in.readString();
                this.cardAccountId = in.readString();
                this.onlineWallet = in.readInt();
                this.offlineWallet = in.readString();
                this.personNo = in.readString();
                this.walletSchoolNo = in.readString();
                this.walletMerchantId = in.readString();
                this.merchantType = in.readInt();
                this.cardId = in.readString();
                this.cardPlatformNo = in.readString();
                this.walletState = in.readInt();
                this.cardMerchantName = in.readString();
                this.walletNo = in.readInt();
                this.isOnActive = in.readString();
            }

            /**
             * Used by the DataBean when it rebuilds the release list, and for typed arrays of
             * entries.
             */
            public static final Creator<ReleaseBean> CREATOR = new Creator<ReleaseBean>() {
                @Override
                public ReleaseBean createFromParcel(Parcel source) {
                    return new ReleaseBean(source);
                }

                @Override
                public ReleaseBean[] newArray(int size) {
                    return new ReleaseBean[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here is the parcel layout and must match the DataBean Parcel
            // constructor call for call.
            dest.writeString(this.school_pwd_state);
            dest.writeString(this.class_id);
            dest.writeString(this.id_card);
            dest.writeString(this.is_improved);
            dest.writeString(this.order_info);
            dest.writeString(this.org_seq);
            dest.writeString(this.cpOrg_id);
            dest.writeInt(this.card_status);
            dest.writeString(this.consumer_id);
            dest.writeString(this.student_name);
            dest.writeString(this.teacher_phone);
            dest.writeString(this.card_platform_no);
            // A Parcel has no slot for an arbitrary Object, so the grade id is always written as
            // one int. That int is the Integer value if the field holds one, otherwise -100, the
            // same value getGrade_id uses. A null or non-Integer field therefore reads back as
            // Integer -100, and getGrade_id gives -100 both before and after the round trip.
            if(null != grade_id && grade_id instanceof Integer )
            dest.writeInt((int) grade_id);
            else
                dest.writeInt(-100);
            dest.writeInt(this.msg_nums);
            dest.writeString(this.org_id);
            dest.writeString(this.card_physics_no);
            dest.writeString(this.id_type);
            dest.writeString(this.org_name);
            dest.writeString(this.grade_name);
            dest.writeString(this.class_name);
            // The list comes last, and writeTypedList writes the element count before the
            // elements, which createTypedArrayList relies on.
            dest.writeTypedList(this.release);
        }

        public DataBean() {
        }

        /**
         * Reads back in writeToParcel's order; the grade id comes back as an int, never as the
         * original Object.
         */
        protected DataBean(Parcel in) {
            this.school_pwd_state = in.readString();
            this.class_id = in.readString();
            this.id_card = in.readString();
            this.is_improved = in.readString();
            this.order_info = in.readString();
            this.org_seq = in.readString();
            this.cpOrg_id = in.readString();
            this.card_status = in.readInt();
            this.consumer_id = in.readString();
            this.student_name = in.readString();
            this.teacher_phone = in.readString();
            this.card_platform_no = in.readString();
            // readInt's result is autoboxed, so from here on grade_id is always an Integer.
            this.grade_id = in.readInt();
            this.msg_nums = in.readInt();
            this.org_id = in.readString();
            this.card_physics_no = in.readString();
            this.id_type = in.readString();
            this.org_name = in.readString();
            this.grade_name = in.readString();
            this.class_name = in.readString();
            // Builds each element through ReleaseBean.CREATOR; if the writer saw a null list, this
            // gives null.
            this.release = in.createTypedArrayList(ReleaseBean.CREATOR);
        }

        /**
         * Entry point for rebuilding a DataBean, used by the outer readParcelable.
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
    /**
     * The reply's code, message and single student record; they are declared after the nested
     * class but parcelled first.
     */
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ret);
        dest.writeString(this.msg);
        // The DataBean is nested with its class name ahead of it, so data may be null and will
        // read back as null.
        dest.writeParcelable(this.data, flags);
    }

    public Student() {
    }

    protected Student(Parcel in) {
        this.ret = in.readInt();
        this.msg = in.readString();
        // DataBean's loader resolves the class name that writeParcelable wrote.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Entry point the system uses to rebuild a Student from a Parcel.
     */
    public static final Parcelable.Creator<Student> CREATOR = new Parcelable.Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel source) {
            return new Student(source);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };
}
