/*
 * A Serializable row of a title, an icon address and url_identifier, each read through a getter.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 推荐应用 (recommand_app row).
 */
public class RecommandAppData implements Serializable {
	private static final long serialVersionUID = 5089603396867797108L;

	private String title;
	private String cover; // 图标地址
	private String url_identifier;

	public String getTitle() {
		return title;
	}
	public String getCover() {
		return cover;
	}
	public String getUrl_identifier() {
		return url_identifier;
	}
}
