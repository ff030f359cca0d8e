/*
 * Serializable record of one payment entry: a month, an hrzh value, a contribution base, and
 * personal and company monthly amounts. All are strings with plain getters and setters.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class PayfeeInfoBean implements Serializable {
	/**
	 * Fixed explicitly, so serialized entries stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -317876687844504320L;
	/**
	 * Stored as text; this class parses no date or month format.
	 */
	private String pay_month;
	private String hrzh;
	/**
	 * Amounts are strings, so any arithmetic must parse them first, and a non-numeric value only
	 * fails at that point.
	 */
	private String pay_baseline;//缴费基数
	private String personal_pay;//个人月缴费
	private String company_pay;//公司月缴费
	
	public String getPay_baseline() {
		return pay_baseline;
	}
	public void setPay_baseline(String pay_baseline) {
		this.pay_baseline = pay_baseline;
	}
	public String getPersonal_pay() {
		return personal_pay;
	}
	public void setPersonal_pay(String personal_pay) {
		this.personal_pay = personal_pay;
	}
	public String getPay_month() {
		return pay_month;
	}
	public void setPay_month(String pay_month) {
		this.pay_month = pay_month;
	}
	public String getHrzh() {
		return hrzh;
	}
	public void setHrzh(String hrzh) {
		this.hrzh = hrzh;
	}
	public String getCompany_pay() {
		return company_pay;
	}
	public void setCompany_pay(String company_pay) {
		this.company_pay = company_pay;
	}
	
	

}
