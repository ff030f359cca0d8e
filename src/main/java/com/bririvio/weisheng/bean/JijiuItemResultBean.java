/*
 * A Serializable article row with an id, a title and a description; SurgeryAdapter shows only the
 * title.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 手册文章 (manual_content row).
 */
public class JijiuItemResultBean implements Serializable {
	private static final long serialVersionUID = 5457414930656998566L;

	private String article_id;
	private String title;
	private String description;

	public String getArticle_id() {
		return article_id;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
}
