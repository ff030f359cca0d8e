/*
 * A Serializable test item with an id, a title and its list of Category rows, read through getters
 * only.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 体检项目 (hospital_test_list row).
 */
public class Physical implements Serializable {
	private static final long serialVersionUID = 5180091673919555140L;

	private String cid;
	private String title;
	private ArrayList<Category> category;

	public String getCid() {
		return cid;
	}
	public String getTitle() {
		return title;
	}
	public ArrayList<Category> getCategory() {
		return category;
	}
}
