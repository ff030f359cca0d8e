/*
 * A Serializable row of a time, a total and a clinic number, read through getters only.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 号源
 */
public class YYGHPBHaoYuanItem implements Serializable {
	private static final long serialVersionUID = 1570204903839522129L;

	private String time;
	private String total;
	private String clinicNo;

	public String getTime() {
		return time;
	}
	public String getTotal() {
		return total;
	}
	public String getClinicNo() {
		return clinicNo;
	}
}
