/*
 * Collects nine text values for one request, including PASSWORD and REPASSWORD, and stores each
 * exactly as given; nothing in the bean compares the two password fields or checks any value.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * toString is not overridden, so printing an instance gives only the class name and hash code, and
 * the password fields are never written out that way.
 */
public class YYGH_RegistReqBean implements Serializable {
	private static final long serialVersionUID = 173194858420617874L;
	private String SMK;
	private String REPASSWORD;
	private String REALNAME;
	private String XB;
	private String SFZ;
	private String PHONE;
	private String MAIL;
	private String USERNAME;
	private String PASSWORD;

	public String getPHONE() {
		return PHONE;
	}

	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}

	public String getREPASSWORD() {
		return REPASSWORD;
	}

	public void setREPASSWORD(String rEPASSWORD) {
		REPASSWORD = rEPASSWORD;
	}

	public String getREALNAME() {
		return REALNAME;
	}

	public void setREALNAME(String rEALNAME) {
		REALNAME = rEALNAME;
	}

	public String getSMK() {
		return SMK;
	}

	public void setSMK(String sMK) {
		SMK = sMK;
	}

	public String getXB() {
		return XB;
	}

	public void setXB(String xB) {
		XB = xB;
	}

	public String getSFZ() {
		return SFZ;
	}

	public void setSFZ(String sFZ) {
		SFZ = sFZ;
	}

	public String getMAIL() {
		return MAIL;
	}

	public void setMAIL(String mAIL) {
		MAIL = mAIL;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	public String getPASSWORD() {
		return PASSWORD;
	}

	public void setPASSWORD(String pASSWORD) {
		PASSWORD = pASSWORD;
	}

}
