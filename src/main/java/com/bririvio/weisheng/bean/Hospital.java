/*
 * A Serializable hospital record. Only hid and title can be set after creation, and the rest are
 * read through getters. HospitalInfoBean extends it with coordinates and a distance.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 医院 (hospital_list / get_hospital_infor reply).
 */
public class Hospital implements Serializable {
	private static final long serialVersionUID = 8548099766859293092L;

	private String hid; // 医院id
	private String title; // 医院名称
	private String alias;
	private String address;
	private String tel;
	private String thumb;
	private String abstracts;
	private ArrayList<Department> feature; // 特色科室

	public String getHid() {
		return hid;
	}
	public void setHid(String hid) {
		this.hid = hid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAlias() {
		return alias;
	}
	public String getAddress() {
		return address;
	}
	public String getTel() {
		return tel;
	}
	public String getThumb() {
		return thumb;
	}
	public String getAbstracts() {
		return abstracts;
	}
	public ArrayList<Department> getFeature() {
		return feature;
	}
}
