/*
 * Holds one frequent contact as plain strings (aid, name, gender and card id), with no conversion
 * or checks in the getters and setters.
 */
package com.bririvio.personal.bean;

/**
 * 常用联系人
 */
public class ContactPersonBean {

	private String aid;
	private String name;
	private String gender;
	private String cardid;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}
}
