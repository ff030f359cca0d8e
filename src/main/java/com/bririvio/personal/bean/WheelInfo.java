/*
 * Pairs a wheel item's display name with its index, which stays 0 until set.
 */
package com.bririvio.personal.bean;

/**
 * 滚轮选中项：名称和下标
 */
public class WheelInfo {

	private String name;
	private int index;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
