/*
 * Carries a reply made of two status strings and nine account fields, all text, each stored and
 * returned exactly as set with no validation.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class YYGH_LOGINResBean implements Serializable {
	/**
	 * Has the same value as the serialVersionUID in YYGH_MainReqBean; serialization checks the
	 * number only against the class being read, so the match between the two classes has no
	 * effect.
	 */
	private static final long serialVersionUID = -618290545837893500L;
	private String CLBZ;
	private String CLJG;
	private String ID;
	private String USERNAME;
	private String REALNAME;
	private String XB;
	private String SMK;
	private String SFZ;
	private String PHONE;
	private String MAIL;
	private String QX;

	public String getCLBZ() {
		return CLBZ;
	}

	public void setCLBZ(String cLBZ) {
		CLBZ = cLBZ;
	}

	public String getCLJG() {
		return CLJG;
	}

	public void setCLJG(String cLJG) {
		CLJG = cLJG;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	public String getREALNAME() {
		return REALNAME;
	}

	public void setREALNAME(String rEALNAME) {
		REALNAME = rEALNAME;
	}

	public String getXB() {
		return XB;
	}

	public void setXB(String xB) {
		XB = xB;
	}

	public String getSMK() {
		return SMK;
	}

	public void setSMK(String sMK) {
		SMK = sMK;
	}

	public String getSFZ() {
		return SFZ;
	}

	public void setSFZ(String sFZ) {
		SFZ = sFZ;
	}

	public String getPHONE() {
		return PHONE;
	}

	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}

	public String getMAIL() {
		return MAIL;
	}

	public void setMAIL(String mAIL) {
		MAIL = mAIL;
	}

	public String getQX() {
		return QX;
	}

	public void setQX(String qX) {
		QX = qX;
	}

	@Override
	public String toString() {
		// Every field is printed, including PHONE, MAIL, SFZ and SMK, so any log of this object
		// contains all of them, with unset ones shown as null.
		return "YYGH_LOGINResBean [CLBZ=" + CLBZ + ", CLJG=" + CLJG + ", ID="
				+ ID + ", USERNAME=" + USERNAME + ", REALNAME=" + REALNAME
				+ ", XB=" + XB + ", SMK=" + SMK + ", SFZ=" + SFZ + ", PHONE="
				+ PHONE + ", MAIL=" + MAIL + ", QX=" + QX + "]";
	}

}
