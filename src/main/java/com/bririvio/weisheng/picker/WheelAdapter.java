package com.bririvio.weisheng.picker;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {

	/**
	 * 滚轮中条目的个数
	 * @return
	 */
	int getItemsCount();

	/**
	 * 滚轮中指定item的文字
	 * @param index
	 * @return
	 */
	String getItem(int index);

	/**
	 * 获取滚轮中一条目中文字符串的最大长度
	 * @return
	 */
	int getMaximumLength();

	
}
