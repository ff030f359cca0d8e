/*
 * Holds eight text values, among them uid and error_msg, each stored and returned exactly as set
 * with no checks.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's structure; adding or
 * changing members changes that number, and earlier serialized instances then fail to load with
 * InvalidClassException.
 */
public class YibaoLoginInfo implements Serializable {
	private String uid;
	private String birthday;// 生日
	private String company_name;// 公司名
	private String name;// 姓名
	private String ryzt;// 在职/退休
	private String personal_no;// 社保号
	private String cjgzsj;// 参加工作时间
	private String error_msg;// 提示信息
	@Override
	public String toString() {
		// Prints every field, including name, birthday and personal_no, so logging an instance
		// writes these values out, with unset fields shown as null.
		return "YibaoLoginInfo [uid=" + uid + ", birthday=" + birthday
				+ ", company_name=" + company_name + ", name=" + name
				+ ", ryzt=" + ryzt + ", personal_no=" + personal_no
				+ ", cjgzsj=" + cjgzsj + ", error_msg=" + error_msg + "]";
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRyzt() {
		return ryzt;
	}

	public void setRyzt(String ryzt) {
		this.ryzt = ryzt;
	}

	public String getPersonal_no() {
		return personal_no;
	}

	public void setPersonal_no(String personal_no) {
		this.personal_no = personal_no;
	}

	public String getCjgzsj() {
		return cjgzsj;
	}

	public void setCjgzsj(String cjgzsj) {
		this.cjgzsj = cjgzsj;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
	
	

}
