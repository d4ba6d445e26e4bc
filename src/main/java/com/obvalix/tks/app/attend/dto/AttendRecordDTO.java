/*
 * Carries one day's attendance record as three strings: the date, the punch-time text and the
 * result code. The adapter reads the time as two parts split on a slash and switches on the code.
 * The record crosses a Parcel with its fields in a fixed order.
 */
package com.obvalix.tks.app.attend.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 考勤记录的实体
 */
public class AttendRecordDTO implements Parcelable{
    /**
     * 考勤日期
     */
    private String  attendDate;
    /**
     * 打卡时间
     */
    private String attendTime;
    /**
     * 打卡结果
     */
    private String attendType;
    public static final Creator<AttendRecordDTO> CREATOR = new Creator<AttendRecordDTO>() {
        @Override
        public AttendRecordDTO createFromParcel(Parcel source) {
            return new AttendRecordDTO(source);
        }
        @Override
        public AttendRecordDTO[] newArray(int size) {
            return new AttendRecordDTO[size];
        }
    };

    /**
     * Leaves all three fields null. The adapter calls substring, split and a string switch on
     * them, so a record not filled through the setters throws when bound.
     */
    public AttendRecordDTO(){}
    /**
     * Reads in the same order that writeToParcel writes: date, time, then type.
     */
    protected AttendRecordDTO(Parcel in){
        this.attendDate = in.readString();
        this.attendTime = in.readString();
        this.attendType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.attendDate);
        dest.writeString(this.attendTime);
        dest.writeString(this.attendType);
    }

    public String getAttendDate() {
        return attendDate;
    }

    public void setAttendDate(String attendDate) {
        this.attendDate = attendDate;
    }

    public String getAttendTime() {
        return attendTime;
    }

    public void setAttendTime(String attendTime) {
        this.attendTime = attendTime;
    }

    public String getAttendType() {
        return attendType;
    }

    /**
     * The value is matched exactly by the adapter's switch, so surrounding spaces or other codes
     * give an empty label.
     */
    public void setAttendType(String attendType) {
        this.attendType = attendType;
    }
}
