/*
 * A Serializable pair of an id and a title with getters only; Physical holds a list of these.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 体检项目分类 (hospital_test_list category row).
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1302937964474309450L;

	private String cid;
	private String title;

	public String getCid() {
		return cid;
	}
	public String getTitle() {
		return title;
	}
}
