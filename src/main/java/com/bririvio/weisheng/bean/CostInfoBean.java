/*
 * Holds one cost record as strings: an entry id, an institution name, a time, three payment parts
 * and a total, each with a plain getter and setter.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure, and any field
 * change alters it.
 */
public class CostInfoBean implements Serializable{
	private String uid;//条目标志码
	private String hospital_name;//机构名称
	private String date;//时间
	private String currency_pay;//现金支付费用
	private String account_pay;//帐户报销费用
	private String unify_pay;//统筹费用
	/**
	 * Kept as text like the other amounts; nothing here parses it or checks it against the three
	 * payment parts.
	 */
	private String fee;//总金额
	
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getHospital_name() {
		return hospital_name;
	}
	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}
	public String getCurrency_pay() {
		return currency_pay;
	}
	public void setCurrency_pay(String currency_pay) {
		this.currency_pay = currency_pay;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getAccount_pay() {
		return account_pay;
	}
	public void setAccount_pay(String account_pay) {
		this.account_pay = account_pay;
	}
	public String getUnify_pay() {
		return unify_pay;
	}
	public void setUnify_pay(String unify_pay) {
		this.unify_pay = unify_pay;
	}
		
}
