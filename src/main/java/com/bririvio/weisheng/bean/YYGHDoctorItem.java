/*
 * A Serializable doctor row with an id, a name and duties, read through getters only.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 预约医生 (online_doctor_list row).
 */
public class YYGHDoctorItem implements Serializable {
	private static final long serialVersionUID = 8639325011804567428L;

	private String doc_id;
	private String doc_name;
	private String duties;

	public String getDoc_id() {
		return doc_id;
	}
	public String getDoc_name() {
		return doc_name;
	}
	public String getDuties() {
		return duties;
	}
}
