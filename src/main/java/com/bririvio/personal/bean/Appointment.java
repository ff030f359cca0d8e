/*
 * Holds one appointment record as plain string properties with getters and setters, and implements
 * Serializable so instances can go through Java object serialization. No serialVersionUID is
 * declared, so Java derives one from the class shape; adding or changing fields changes it, and
 * data serialized before the change no longer reads back. UnusedAppointAdapter reads the id,
 * hospital, department, doctor details, date and time slot to build its rows.
 */
package com.bririvio.personal.bean;

import java.io.Serializable;

/**
 * 我的预约
 */
public class Appointment implements Serializable {
	private String bespoke_account;
	private String hospital_name;
	private String department_name;
	/**
	 * Date text parsed by UnusedAppointAdapter.getWeek with pattern yyyy-MM-dd; text in any other
	 * form makes the weekday fall back to the current day.
	 */
	private String bespoke_time;
	private String doctor_name;
	private String doc_sex;
	/**
	 * Shown in parentheses after the doctor name, followed by doc_sex.
	 */
	private String doc_technical;
	private String bespoke_id;
	private String schID;
	private String hosID;
	/**
	 * Time slot text, shown after the weekday on its own line in the appointment row.
	 */
	private String bespoke_time_quantum;
	private String patient_name;

	public String getBespoke_account() {
		return bespoke_account;
	}

	public void setBespoke_account(String bespoke_account) {
		this.bespoke_account = bespoke_account;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public String getBespoke_time() {
		return bespoke_time;
	}

	public void setBespoke_time(String bespoke_time) {
		this.bespoke_time = bespoke_time;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}

	public String getDoc_sex() {
		return doc_sex;
	}

	public void setDoc_sex(String doc_sex) {
		this.doc_sex = doc_sex;
	}

	public String getDoc_technical() {
		return doc_technical;
	}

	public void setDoc_technical(String doc_technical) {
		this.doc_technical = doc_technical;
	}

	public String getBespoke_id() {
		return bespoke_id;
	}

	public void setBespoke_id(String bespoke_id) {
		this.bespoke_id = bespoke_id;
	}

	public String getSchID() {
		return schID;
	}

	public void setSchID(String schID) {
		this.schID = schID;
	}

	public String getHosID() {
		return hosID;
	}

	public void setHosID(String hosID) {
		this.hosID = hosID;
	}

	public String getBespoke_time_quantum() {
		return bespoke_time_quantum;
	}

	public void setBespoke_time_quantum(String bespoke_time_quantum) {
		this.bespoke_time_quantum = bespoke_time_quantum;
	}

	public String getPatient_name() {
		return patient_name;
	}

	public void setPatient_name(String patient_name) {
		this.patient_name = patient_name;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order; the labels are fixed text, so renaming a field
		// does not change them.
		return "Appointments [bespoke_account=" + bespoke_account + ", hospital_name=" + hospital_name + ", department_name=" + department_name + ", bespoke_time=" + bespoke_time + ", doctor_name=" + doctor_name + ", doc_sex=" + doc_sex + ", doc_technical=" + doc_technical + ", bespoke_id=" + bespoke_id + ", schID=" + schID + ", hosID=" + hosID + ", bespoke_teme_quantum=" + bespoke_time_quantum + ", patient_name=" + patient_name + "]";
	}

}
