/*
 * A Serializable contact with a name, a sex code and an identity card number, read through getters
 * only.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 联系人 (query_my_contacts row).
 */
public class LinkManBean implements Serializable {
	private static final long serialVersionUID = 8482370225779046949L;

	private String real_name;
	private String cutizen_sex; // 1 男 2 女
	private String id_card;

	public String getReal_name() {
		return real_name;
	}
	public String getCutizen_sex() {
		return cutizen_sex;
	}
	public String getId_card() {
		return id_card;
	}
}
