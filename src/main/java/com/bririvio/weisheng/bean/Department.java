/*
 * Serializable department record of three strings with accessors and a toString that lists all
 * three.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class Department implements Serializable{
	
	/**
	 * Declared explicitly, so the stream format is tied to this value rather than to a computed
	 * one.
	 */
	private static final long serialVersionUID = 2459121442059649018L;
	
	private String did;/*科室id*/
	/**
	 * Kept as a string, so callers compare its text rather than a boolean.
	 */
	private String is_feature;/*是否为特色专科*/
	private String title;/*科室名称*/
	
	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public String getIs_feature() {
		return is_feature;
	}
	public void setIs_feature(String is_feature) {
		this.is_feature = is_feature;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	@Override
	public String toString() {
		return "Department [did=" + did + ", is_feature=" + is_feature
				+ ", title=" + title + "]";
	}
	

}
