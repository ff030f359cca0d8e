/*
 * A Serializable id-and-title row for one institution, read through getters.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 体检机构 (hospital_by_test row).
 */
public class PhysicalList implements Serializable {
	private static final long serialVersionUID = 6714523156518573174L;

	private String hid;
	private String title;

	public String getHid() {
		return hid;
	}
	public String getTitle() {
		return title;
	}
}
