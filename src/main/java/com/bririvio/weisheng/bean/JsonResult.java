/*
 * Unlike BaseDataBean, result here is an int and data is a list of T.
 */
package com.bririvio.weisheng.bean;

import java.util.ArrayList;

/**
 * 返回数据: {"result":1,"data":[...]}
 */
public class JsonResult<T> {

	private int result;
	private ArrayList<T> data;

	public int getResult() {
		return result;
	}

	public ArrayList<T> getData() {
		return data;
	}
}
