/*
 * Holds one region entry's own id, parent id and name; when JSONParser fills it, missing fields
 * are empty strings rather than nulls.
 */
package com.bririvio.personal.bean;

/**
 * 地区联动项：parentid 为 "0" 的是区，其余指向上一级的 linkageid
 */
public class Linkage {

	private String linkageid;
	private String parentid;
	private String name;

	public String getLinkageid() {
		return linkageid;
	}

	public void setLinkageid(String linkageid) {
		this.linkageid = linkageid;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
