/*
 * A Serializable wrapper whose result is a string code and whose items are a list of T.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 排班回复 (query_schedule; result "0" = success).
 */
public class YYGHPBBaseDataBean<T> implements Serializable {
	private static final long serialVersionUID = 7268724689662091096L;

	private String result;
	private ArrayList<T> items;

	public String getResult() {
		return result;
	}
	public ArrayList<T> getItems() {
		return items;
	}
}
