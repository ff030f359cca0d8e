/*
 * Serializable doctor record carrying ids, names, qualifications, booking availability,
 * descriptive text, a picture reference and a booking time. Each field has one getter and setter
 * pair, and toString summarizes them all. The three id fields are ints that read as 0 until set,
 * while every other field is a string that stays null until set.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class Doctor implements Serializable {

	/**
	 * A fixed value, so serialized Doctor objects stay readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 3756519918815905879L;

	/**
	 * An int, so an unset id reads as 0, and 0 cannot be told apart from a missing value.
	 */
	private int doc_id;// 医生id编号
	private String doc_name;// 医生名字
	private String doc_sex;// 性别
	/**
	 * Like doc_id, this defaults to 0 when the record never received a department id.
	 */
	private int did;// 科室id
	/**
	 * Also an int that defaults to 0 when unset, so 0 means no hospital id was given.
	 */
	private int hid;// 医院id
	private String technical_title;// 技术以及职称
	private String duties;// 职务
	private String schooling;// 学历
	private String discipline;// 学科
	/**
	 * Stored as text rather than a boolean; this class neither checks nor limits its values.
	 */
	private String is_bespeak;// 能否接受预约
	private String abstracts;// 个人简介
	private String consider;// 科室擅长业务
	private String department_name;// 科室名称
	private String hospital_name;// 医院名称
	/**
	 * Only the string is kept; the bean does not load or check what it points to.
	 */
	private String thumb;// 医生图片
	/**
	 * A plain string; this class parses no date and enforces no time format.
	 */
	private String bespoke_time;// 预约时间

	public String getBespoke_time() {
		return bespoke_time;
	}

	public void setBespoke_time(String bespoke_time) {
		this.bespoke_time = bespoke_time;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getDoc_id() {
		return doc_id;
	}

	public void setDoc_id(int doc_id) {
		this.doc_id = doc_id;
	}

	public String getDoc_name() {
		return doc_name;
	}

	public void setDoc_name(String doc_name) {
		this.doc_name = doc_name;
	}

	public String getDoc_sex() {
		return doc_sex;
	}

	public void setDoc_sex(String doc_sex) {
		this.doc_sex = doc_sex;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public int getHid() {
		return hid;
	}

	public void setHid(int hid) {
		this.hid = hid;
	}

	public String getTechnical_title() {
		return technical_title;
	}

	public void setTechnical_title(String technical_title) {
		this.technical_title = technical_title;
	}

	public String getDuties() {
		return duties;
	}

	public void setDuties(String duties) {
		this.duties = duties;
	}

	public String getSchooling() {
		return schooling;
	}

	public void setSchooling(String schooling) {
		this.schooling = schooling;
	}

	public String getDiscipline() {
		return discipline;
	}

	public void setDiscipline(String discipline) {
		this.discipline = discipline;
	}

	public String getIs_bespeak() {
		return is_bespeak;
	}

	public void setIs_bespeak(String is_bespeak) {
		this.is_bespeak = is_bespeak;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}

	public String getConsider() {
		return consider;
	}

	public void setConsider(String consider) {
		this.consider = consider;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	

	@Override
	public String toString() {
		// Includes every field, long profile and expertise text too, so the output can be long.
		return "Doctor [doc_id=" + doc_id + ", doc_name=" + doc_name
				+ ", doc_sex=" + doc_sex + ", did=" + did + ", hid=" + hid
				+ ", technical_title=" + technical_title + ", duties=" + duties
				+ ", schooling=" + schooling + ", discipline=" + discipline
				+ ", is_bespeak=" + is_bespeak + ", abstracts=" + abstracts
				+ ", consider=" + consider + ", department_name="
				+ department_name + ", hospital_name=" + hospital_name
				+ ", thumb=" + thumb + ", bespoke_time=" + bespoke_time + "]";
	}

}
