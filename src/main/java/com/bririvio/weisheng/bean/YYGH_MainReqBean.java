/*
 * Gathers the identifiers for one request as text without checks, so null or empty values reach
 * whatever reads the bean.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class YYGH_MainReqBean implements Serializable {
	private static final long serialVersionUID = -618290545837893500L;

	/**
	 * 用户ID
	 */
	private String ID;
	/**
	 * 医院编码
	 */
	private String YYBM;
	/**
	 * 科室编码
	 */
	private String KSBM;
	/**
	 * 医生编码
	 */
	private String YSBM;
	/**
	 * 排班ID
	 */
	private String YYPBID;
	/**
	 * Stored as given; nothing checks that it matches the code held in YSBM.
	 */
	private String YSMC;
	
	public String getYSMC() {
		return YSMC;
	}
	public void setYSMC(String ySMC) {
		YSMC = ySMC;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getYYBM() {
		return YYBM;
	}
	public void setYYBM(String yYBM) {
		YYBM = yYBM;
	}
	public String getKSBM() {
		return KSBM;
	}
	public void setKSBM(String kSBM) {
		KSBM = kSBM;
	}
	public String getYSBM() {
		return YSBM;
	}
	public void setYSBM(String ySBM) {
		YSBM = ySBM;
	}
	public String getYYPBID() {
		return YYPBID;
	}
	public void setYYPBID(String yYPBID) {
		YYPBID = yYPBID;
	}
	@Override
	public String toString() {
		// Fields print in declaration order, so YSMC comes last even though its accessors come
		// first.
		return "YYGH_MainReqBean [ID=" + ID + ", YYBM=" + YYBM + ", KSBM="
				+ KSBM + ", YSBM=" + YSBM + ", YYPBID=" + YYPBID + ", YSMC="
				+ YSMC + "]";
	}
	
}
