/*
 * A Serializable category row of an id and a title, read through getters only.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 手册分类 (manual_list row).
 */
public class JijiuResultBean implements Serializable {
	private static final long serialVersionUID = 5685669831325548505L;

	private String cid;
	private String title;

	public String getCid() {
		return cid;
	}
	public String getTitle() {
		return title;
	}
}
