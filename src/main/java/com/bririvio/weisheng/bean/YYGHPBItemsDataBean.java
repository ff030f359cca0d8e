/*
 * A Serializable holder of a single list of T named schs.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 排班
 */
public class YYGHPBItemsDataBean<T> implements Serializable {
	private static final long serialVersionUID = 8931351687602725010L;

	private ArrayList<T> schs;

	public ArrayList<T> getSchs() {
		return schs;
	}
}
