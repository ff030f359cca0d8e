/*
 * A Serializable id-and-title row for one department, read through getters only.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 预约科室 (online_department_list row).
 */
public class YYGHOfficeItem implements Serializable {
	private static final long serialVersionUID = 239703989263576729L;

	private String depID;
	private String title;

	public String getDepID() {
		return depID;
	}
	public String getTitle() {
		return title;
	}
}
