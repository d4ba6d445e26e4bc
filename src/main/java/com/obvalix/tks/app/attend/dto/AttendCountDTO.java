/*
 * Holds one person's attendance summary: day and punch counts as ints, plus names and ids of unit,
 * group and shift as strings, all passable in an Android Parcel. attend_status folds the
 * start-of-day and end-of-day counts into four totals. The Parcel constructor and writeToParcel
 * must handle the same fields in the same order with the same types, so adding a field means
 * changing both.
 */
package com.obvalix.tks.app.attend.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 考勤统计实体
 * 
 */
public class AttendCountDTO implements Parcelable{

	private int exchange_days; // 调休
	private int end_no_attend; // 下班未打卡
	private int end_normal; // 下班正常
	private int leave_early; // 下班早退
	private int be_late; // 上班迟到
	private int begin_normal; // 上班正常
	private String depart_id; // 单位编号
	private String period_name; //  假期名称
	private int bussiness_days; // 公出
	private int outside_days; // 外勤
	private String depart_name; // 单位名称
	private int leave_days; // 请假
	private int begin_no_attend; // 上班未打卡
	private String consumer_id; // 用户id
	private int attend_cnt; // 考勤默认了几天
	private int holidays; // 节假日
	private String org_id; // 用户分组id
	private String class_attend; // 班次id
	private int over_work; // 加班
	private String org_name; // 用户分组名称
	private String rn; // 姓名
	private String class_name; // 班次名称
	private int attend_days; // 考勤应出几天

	/**
	 * Builds a new four-entry array on each call: normal start plus normal end, early leaves, late
	 * arrivals, and missed start plus missed end. For example, begin_normal 18 and end_normal 17
	 * give 35 in the first entry, and begin_no_attend 1 and end_no_attend 2 give 3 in the last.
	 */
	public int[] attend_status()
	{
		int[] result = {end_normal +begin_normal,leave_early,be_late,end_no_attend+begin_no_attend} ;
		return result;
	}
	/**
	 * Required by Parcelable: the framework uses it to rebuild objects, and arrays of them, from a
	 * Parcel.
	 */
	public static final Creator<AttendCountDTO> CREATOR = new Creator<AttendCountDTO>() {
		@Override
		public AttendCountDTO createFromParcel(Parcel source) {
			return new AttendCountDTO(source);
		}

		@Override
		public AttendCountDTO[] newArray(int size) {
			return new AttendCountDTO[size];
		}
	};

	/**
	 * Leaves every int at 0 and every string null until setters fill them.
	 */
	public AttendCountDTO() {

	}

	/**
	 * A Parcel stores no field names, so reads must follow writeToParcel exactly. One swapped or
	 * missing read shifts every later value. readString returns null where a null was written.
	 */
	protected AttendCountDTO(Parcel in) {
		this.exchange_days = in.readInt();
		this.end_no_attend = in.readInt();
		this.end_normal = in.readInt();
		this.leave_early = in.readInt();
		this.be_late = in.readInt();
		this.begin_normal = in.readInt();
		this.depart_id = in.readString();
		this.period_name = in.readString();
		this.bussiness_days = in.readInt();
		this.outside_days = in.readInt();
		this.depart_name = in.readString();
		this.leave_days = in.readInt();
		this.begin_no_attend = in.readInt();
		this.consumer_id = in.readString();
		this.attend_cnt = in.readInt();
		this.holidays = in.readInt();
		this.org_id = in.readString();
		this.class_attend = in.readString();
		this.over_work = in.readInt();
		this.org_name = in.readString();
		this.rn = in.readString();
		this.class_name = in.readString();
		this.attend_days = in.readInt();
	}

	@Override
	public int describeContents() {
		// 0 because the object carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the contract the Parcel constructor reads back.
		dest.writeInt(this.exchange_days);
		dest.writeInt(this.end_no_attend);
		dest.writeInt(this.end_normal);
		dest.writeInt(this.leave_early);
		dest.writeInt(this.be_late);
		dest.writeInt(this.begin_normal);
		dest.writeString(this.depart_id);
		dest.writeString(this.period_name);
		dest.writeInt(this.bussiness_days);
		dest.writeInt(this.outside_days);
		dest.writeString(this.depart_name);
		dest.writeInt(this.leave_days);
		dest.writeInt(this.begin_no_attend);
		dest.writeString(this.consumer_id);
		dest.writeInt(this.attend_cnt);
		dest.writeInt(this.holidays);
		dest.writeString(this.org_id);
		dest.writeString(this.class_attend);
		dest.writeInt(this.over_work);
		dest.writeString(this.org_name);
		dest.writeString(this.rn);
		dest.writeString(this.class_name);
		dest.writeInt(this.attend_days);
	}

	/**
	 * The accessors read and write fields with no checks, so negative counts or null strings pass
	 * straight into attend_status and the Parcel.
	 */
	public int getExchange_days() {
		return exchange_days;
	}

	public void setExchange_days(int exchange_days) {
		this.exchange_days = exchange_days;
	}

	public int getEnd_no_attend() {
		return end_no_attend;
	}

	public void setEnd_no_attend(int end_no_attend) {
		this.end_no_attend = end_no_attend;
	}

	public int getEnd_normal() {
		return end_normal;
	}

	public void setEnd_normal(int end_normal) {
		this.end_normal = end_normal;
	}

	public int getLeave_early() {
		return leave_early;
	}

	public void setLeave_early(int leave_early) {
		this.leave_early = leave_early;
	}

	public int getBe_late() {
		return be_late;
	}

	public void setBe_late(int be_late) {
		this.be_late = be_late;
	}

	public int getBegin_normal() {
		return begin_normal;
	}

	public void setBegin_normal(int begin_normal) {
		this.begin_normal = begin_normal;
	}

	public String getDepart_id() {
		return depart_id;
	}

	public void setDepart_id(String depart_id) {
		this.depart_id = depart_id;
	}

	public String getPeriod_name() {
		return period_name;
	}

	public void setPeriod_name(String period_name) {
		this.period_name = period_name;
	}

	public int getBussiness_days() {
		return bussiness_days;
	}

	public void setBussiness_days(int bussiness_days) {
		this.bussiness_days = bussiness_days;
	}

	public int getOutside_days() {
		return outside_days;
	}

	public void setOutside_days(int outside_days) {
		this.outside_days = outside_days;
	}

	public String getDepart_name() {
		return depart_name;
	}

	public void setDepart_name(String depart_name) {
		this.depart_name = depart_name;
	}

	public int getLeave_days() {
		return leave_days;
	}

	public void setLeave_days(int leave_days) {
		this.leave_days = leave_days;
	}

	public int getBegin_no_attend() {
		return begin_no_attend;
	}

	public void setBegin_no_attend(int begin_no_attend) {
		this.begin_no_attend = begin_no_attend;
	}

	public String getConsumer_id() {
		return consumer_id;
	}

	public void setConsumer_id(String consumer_id) {
		this.consumer_id = consumer_id;
	}

	public int getAttend_cnt() {
		return attend_cnt;
	}

	public void setAttend_cnt(int attend_cnt) {
		this.attend_cnt = attend_cnt;
	}

	public int getHolidays() {
		return holidays;
	}

	public void setHolidays(int holidays) {
		this.holidays = holidays;
	}

	public String getOrg_id() {
		return org_id;
	}

	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}

	public String getClass_attend() {
		return class_attend;
	}

	public void setClass_attend(String class_attend) {
		this.class_attend = class_attend;
	}

	/**
	 * over_work, like the leave, holiday, business and outside day counts, is not part of
	 * attend_status.
	 */
	public int getOver_work() {
		return over_work;
	}

	public void setOver_work(int over_work) {
		this.over_work = over_work;
	}

	public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	public String getRn() {
		return rn;
	}

	public void setRn(String rn) {
		this.rn = rn;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public int getAttend_days() {
		return attend_days;
	}

	/**
	 * attend_days and attend_cnt are separate fields, and attend_status uses neither.
	 */
	public void setAttend_days(int attend_days) {
		this.attend_days = attend_days;
	}
}
