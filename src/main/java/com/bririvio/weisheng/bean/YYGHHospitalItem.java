/*
 * A Serializable id-and-title row for one hospital, read through getters only.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 预约医院 (online_hospital_list row).
 */
public class YYGHHospitalItem implements Serializable {
	private static final long serialVersionUID = 3696531433242309680L;

	private String hosID;
	private String title;

	public String getHosID() {
		return hosID;
	}
	public String getTitle() {
		return title;
	}
}
