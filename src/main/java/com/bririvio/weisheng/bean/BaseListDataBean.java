/*
 * Holds one page of a list reply: the total as a string and the rows of type T.
 */
package com.bririvio.weisheng.bean;

import java.util.ArrayList;

/**
 * 列表数据: {"total":"N","list":[...]}
 */
public class BaseListDataBean<T> {

	private String total;
	private ArrayList<T> list;

	public String getTotal() {
		return total;
	}

	public ArrayList<T> getList() {
		return list;
	}
}
