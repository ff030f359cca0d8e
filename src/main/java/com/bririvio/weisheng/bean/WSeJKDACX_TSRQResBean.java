/*
 * Serializable response with the status Strings CLBZ and CLJG plus two nested objects, a
 * WSeETXXBean and a WSeLNRXXBean. Each is set separately and stays null until its setter is
 * called, so a reader checks each one before use.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 健康档案查询响应bean
 */
public class WSeJKDACX_TSRQResBean implements Serializable {
	private static final long serialVersionUID = -4404592496611594754L;

	// 特殊人群（儿童信息、老人信息）(响应)
	private String CLBZ;
	private String CLJG;
	private WSeETXXBean ETXX;
	private WSeLNRXXBean LNRXX;
	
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
	public WSeETXXBean getETXX() {
		return ETXX;
	}
	public void setETXX(WSeETXXBean eTXX) {
		ETXX = eTXX;
	}
	public WSeLNRXXBean getLNRXX() {
		return LNRXX;
	}
	public void setLNRXX(WSeLNRXXBean lNRXX) {
		LNRXX = lNRXX;
	}
	@Override
	public String toString() {
		// Nests each object's own toString, so ETXX shows all five of its fields; any nested
		// object left unset prints as null.
		return "WSeJKDACX_TSRQResBean [CLBZ=" + CLBZ + ", CLJG=" + CLJG
				+ ", ETXX=" + ETXX + ", LNRXX=" + LNRXX + "]";
	}
	
}
