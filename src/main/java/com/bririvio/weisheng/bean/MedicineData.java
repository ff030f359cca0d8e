/*
 * A Serializable id-and-title row with setters. The setters let AreaBean.toMedicineData reuse it
 * for towns, and WheelDistrictAdapter shows its title.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 科室或镇区 (department_list row, a picker row).
 */
public class MedicineData implements Serializable {
	private static final long serialVersionUID = 4427904458897121193L;

	private String did;
	private String title;

	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
