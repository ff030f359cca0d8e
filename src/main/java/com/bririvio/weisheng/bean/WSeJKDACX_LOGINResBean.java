/*
 * Serializable login response holding eleven String fields, including the status pair CLBZ and
 * CLJG and a GRID. There is no constructor with arguments, so every field starts as null and is
 * filled through its setter; nothing checks format, length or presence. The accessors simply store
 * and return the values, so the bean adds no rules of its own beyond holding the reply's data.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 登录响应bean
 */
public class WSeJKDACX_LOGINResBean implements Serializable {

	private static final long serialVersionUID = -684411594225446342L;

	// 登录(响应)
	private String CLBZ;
	/**
	 * GRID has the same name and type as the first argument of every request bean constructor, so
	 * a value read here can be handed to those constructors unchanged.
	 */
	private String GRID;
	private String XM;
	private String CLJG;
	private String SMK;
	private String XX;
	private String GMS;
	private String DH;
	private String DZ;
	private String CSRQ;
	private String XB;
	
	public String getXB() {
		return XB;
	}
	public void setXB(String xB) {
		XB = xB;
	}
	public String getCLJG() {
		return CLJG;
	}
	public void setCLJG(String cLJG) {
		CLJG = cLJG;
	}
	public String getSMK() {
		return SMK;
	}
	public void setSMK(String sMK) {
		SMK = sMK;
	}
	public String getXX() {
		return XX;
	}
	public void setXX(String xX) {
		XX = xX;
	}
	public String getGMS() {
		return GMS;
	}
	public void setGMS(String gMS) {
		GMS = gMS;
	}
	public String getCLBZ() {
		return CLBZ;
	}
	public void setCLBZ(String cLBZ) {
		CLBZ = cLBZ;
	}
	public String getGRID() {
		return GRID;
	}
	public void setGRID(String gRID) {
		GRID = gRID;
	}
	public String getDH() {
		return DH;
	}
	public void setDH(String dH) {
		DH = dH;
	}
	public String getDZ() {
		return DZ;
	}
	public void setDZ(String dZ) {
		DZ = dZ;
	}
	public String getCSRQ() {
		return CSRQ;
	}
	public void setCSRQ(String cSRQ) {
		CSRQ = cSRQ;
	}
	public String getXM() {
		return XM;
	}
	public void setXM(String xM) {
		XM = xM;
	}
	
	@Override
	public String toString() {
		// Fields are joined by plain concatenation, so any field left unset appears as the text
		// null rather than raising an error, which keeps the output usable when logging a partial
		// or failed reply.
		return "WSeJKDACX_LOGINResBean [CLJG=" + CLJG + ", SMK=" + SMK
				+ ", XX=" + XX + ", GMS=" + GMS + ", CLBZ=" + CLBZ + ", GRID="
				+ GRID + ", DH=" + DH + ", DZ=" + DZ + ", CSRQ=" + CSRQ
				+ ", XM=" + XM + "]";
	}
	
}
