/*
 * Carries the same time, total and clinicNo fields as YYGHPBHaoYuanItem, plus schID and schDate.
 * Every field has a setter, so an instance can be filled in piece by piece.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 可预约的号 (one free number of a schedule day).
 */
public class YYGHDateItem implements Serializable {
	private static final long serialVersionUID = 1498469537879702143L;

	private String schID;
	private String schDate;
	private String time;
	private String total;
	private String clinicNo;

	public String getSchID() {
		return schID;
	}
	public void setSchID(String schID) {
		this.schID = schID;
	}
	public String getSchDate() {
		return schDate;
	}
	public void setSchDate(String schDate) {
		this.schDate = schDate;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * total can be set, but the class has no getter for it.
	 */
	public void setTotal(String total) {
		this.total = total;
	}
	public String getClinicNo() {
		return clinicNo;
	}
	public void setClinicNo(String clinicNo) {
		this.clinicNo = clinicNo;
	}
}
