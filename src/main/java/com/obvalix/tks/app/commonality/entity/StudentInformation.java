/*
 * Holds a server reply of an int code, a message and a list of student records, and makes the
 * reply and each record Parcelable. Each record is almost entirely strings, card_status being the
 * only int, and three getters pass their field through the app's string helper before returning
 * it. Parcelling writes ret and msg, then the list as a typed list. Each DataBean writes its
 * twenty-three fields in declaration order, and its Parcel constructor reads them back in that
 * same order.
 */
package com.obvalix.tks.app.commonality.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvalix.tks.app.common.StringUtil;

import java.util.List;

public class StudentInformation implements Parcelable {
    private int ret;
    private String msg;
    /**
     * A list of records rather than one record; writeTypedList and createTypedArrayList preserve a
     * null list, an empty list and the order of the elements.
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
     * One student record; here grade_id is a plain String, unlike the Object-typed grade id in
     * Student.DataBean, so no -100 substitution happens.
     */
    public static class DataBean implements Parcelable {
        /**
         * school_pwd_state : 1
         * class_id : 371df87c529611e6a59d68f7286ffd7b
         * sex :
         * person_password :
         * cpOrg_id : 520d1e13529611e6a59d68f7286ffd7b
         * org_seq : 100000000002,f29544fae4874dceac8a1ed86aefeb34
         * card_status : 1
         * consumer_id : 12916df53a22469295cd702f0603d679
         * student_name : 13
         * teacher_phone :
         * card_platform_no : 10380621013
         * platform_version :
         * grade_id : 095ea63136ff4e1c9a91dc49c879eec7
         * org_id : 100000000002
         * card_physics_no : 0040FE6048
         * service : 2db47a50ca22474ca8cf569ca6d14627
         * grade_name : 二年级
         * class_name : 2年级2班
         * order_info : null
         * call_status : 1
         * gate_status : 1
         * attend_status : 1
         * water_status : 1
         */

        private String school_pwd_state;
        private String class_id;
        private String sex;
        private String person_password;
        private String cpOrg_id;
        /**
         * The sample holds two comma-separated ids in one string; nothing here splits it.
         */
        private String org_seq;
        /**
         * The only int in the record, so it is the only field parcelled with writeInt and readInt.
         */
        private int card_status;
        private String consumer_id;
        private String student_name;
        private String teacher_phone;
        private String card_platform_no;
        private String platform_version;
        private String grade_id;
        private String org_id;
        private String card_physics_no;
        private String service;
        private String grade_name;
        private String class_name;
        private String order_info;
        /**
         * The four status fields are Strings, although the sample shows them as 1; any comparison
         * in callers is a string comparison.
         */
        private String call_status;
        private String gate_status;
        private String attend_status;
        private String water_status;

        /**
         * The getters for the four status fields come first, but the parcel layout follows the
         * field declarations, with these four written last.
         */
        public String getAttend_status() {
            return attend_status;
        }

        public void setAttend_status(String attend_status) {
            this.attend_status = attend_status;
        }

        public String getWater_status() {
            return water_status;
        }

        public void setWater_status(String water_status) {
            this.water_status = water_status;
        }

        public String getCall_status() {
            return call_status;
        }

        public void setCall_status(String call_status) {
            this.call_status = call_status;
        }

        public String getGate_status() {
            return gate_status;
        }

        public void setGate_status(String gate_status) {
            this.gate_status = gate_status;
        }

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

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getPerson_password() {
            return person_password;
        }

        public void setPerson_password(String person_password) {
            this.person_password = person_password;
        }

        public String getCpOrg_id() {
            return cpOrg_id;
        }

        public void setCpOrg_id(String cpOrg_id) {
            this.cpOrg_id = cpOrg_id;
        }

        public String getOrg_seq() {
            return org_seq;
        }

        public void setOrg_seq(String org_seq) {
            this.org_seq = org_seq;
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

        public String getPlatform_version() {
            return platform_version;
        }

        public void setPlatform_version(String platform_version) {
            this.platform_version = platform_version;
        }

        public String getGrade_id() {
            return grade_id;
        }

        public void setGrade_id(String grade_id) {
            this.grade_id = grade_id;
        }

        public String getOrg_id() {
            return org_id;
        }

        public void setOrg_id(String org_id) {
            this.org_id = org_id;
        }

        public String getCard_physics_no() {
            // Returns the field after StringUtil.formatString; the raw field is what writeToParcel
            // writes, so formatting happens on each read.
            return StringUtil.formatString(card_physics_no);
        }

        public void setCard_physics_no(String card_physics_no) {
            this.card_physics_no = card_physics_no;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }

        public String getGrade_name() {
            // Formatted on read in the same way as the card number; the stored grade_name keeps
            // the raw value.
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

        public String getOrder_info() {
            return order_info;
        }

        public void setOrder_info(String order_info) {
            this.order_info = order_info;
        }

        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.school_pwd_state);
            dest.writeString(this.class_id);
            dest.writeString(this.sex);
            dest.writeString(this.person_password);
            dest.writeString(this.cpOrg_id);
            dest.writeString(this.org_seq);
            dest.writeInt(this.card_status);
            dest.writeString(this.consumer_id);
            dest.writeString(this.student_name);
            dest.writeString(this.teacher_phone);
            dest.writeString(this.card_platform_no);
            dest.writeString(this.platform_version);
            dest.writeString(this.grade_id);
            dest.writeString(this.org_id);
            dest.writeString(this.card_physics_no);
            dest.writeString(this.service);
            dest.writeString(this.grade_name);
            dest.writeString(this.class_name);
            dest.writeString(this.order_info);
            dest.writeString(this.call_status);
            dest.writeString(this.gate_status);
            dest.writeString(this.attend_status);
            dest.writeString(this.water_status);
        }

        protected DataBean(Parcel in) {
            // Reads back in writeToParcel's order; a missing or extra read would shift every later
            // field, for example the status strings.
            this.school_pwd_state = in.readString();
            this.class_id = in.readString();
            this.sex = in.readString();
            this.person_password = in.readString();
            this.cpOrg_id = in.readString();
            this.org_seq = in.readString();
            this.card_status = in.readInt();
            this.consumer_id = in.readString();
            this.student_name = in.readString();
            this.teacher_phone = in.readString();
            this.card_platform_no = in.readString();
            this.platform_version = in.readString();
            this.grade_id = in.readString();
            this.org_id = in.readString();
            this.card_physics_no = in.readString();
            this.service = in.readString();
            this.grade_name = in.readString();
            this.class_name = in.readString();
            this.order_info = in.readString();
            this.call_status = in.readString();
            this.gate_status = in.readString();
            this.attend_status = in.readString();
            this.water_status = in.readString();
        }

        /**
         * Used by createTypedArrayList in the outer class to rebuild each list element.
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
        dest.writeInt(this.ret);
        dest.writeString(this.msg);
        // Writes the element count and then each element through its writeToParcel; a null list
        // writes a marker that reads back as null.
        dest.writeTypedList(this.data);
    }

    public StudentInformation() {
    }

    protected StudentInformation(Parcel in) {
        this.ret = in.readInt();
        this.msg = in.readString();
        // Rebuilds the list through DataBean.CREATOR in the order the elements were written.
        this.data = in.createTypedArrayList(DataBean.CREATOR);
    }

    /**
     * Entry point the system uses to rebuild a StudentInformation from a Parcel.
     */
    public static final Creator<StudentInformation> CREATOR = new Creator<StudentInformation>() {
        @Override
        public StudentInformation createFromParcel(Parcel source) {
            return new StudentInformation(source);
        }

        @Override
        public StudentInformation[] newArray(int size) {
            return new StudentInformation[size];
        }
    };
}
