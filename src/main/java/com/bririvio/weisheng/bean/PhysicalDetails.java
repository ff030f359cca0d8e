/*
 * A Serializable record of an institution's title, address, phone number and abstract text, read
 * through getters only.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 体检机构详情 (hospitaldetail_by_test reply).
 */
public class PhysicalDetails implements Serializable {
	private static final long serialVersionUID = 1868527152493174067L;

	private String title;
	private String address;
	private String tel;
	private String abstracts;

	public String getTitle() {
		return title;
	}
	public String getAddress() {
		return address;
	}
	public String getTel() {
		return tel;
	}
	public String getAbstracts() {
		return abstracts;
	}
}
