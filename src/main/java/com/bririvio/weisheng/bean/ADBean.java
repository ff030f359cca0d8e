/*
 * Holds one advert's name, link, display time and two picture addresses, with getters only.
 */
package com.bririvio.weisheng.bean;

/**
 * 广告
 */
public class ADBean {

	private String name;
	private String url;
	private int adtime;
	private String true_picurl;
	private String true_bigpicurl;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	/** 显示秒数 */
	public int getAdtime() {
		return adtime;
	}

	public String getTrue_picurl() {
		return true_picurl;
	}

	public String getTrue_bigpicurl() {
		return true_bigpicurl;
	}
}
