/*
 * A Serializable article id and title; YibaoNewsAdapter shows the title.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 医保资讯 (hospital_infor_list row).
 */
public class YibaoNewsBean implements Serializable {
	private static final long serialVersionUID = 494659157184236906L;

	private String article_id;
	private String title;

	public String getArticle_id() {
		return article_id;
	}
	public String getTitle() {
		return title;
	}
}
