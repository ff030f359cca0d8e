/*
 * Holds four text values for one record, each stored and returned exactly as set, and any of them
 * may be null.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class WSeSSQKBean implements Serializable {
	private static final long serialVersionUID = 4401623610686438142L;
	private String SSSJ;
	private String SSMC;
	private String SSKS;
	private String SSYY;

	public String getSSSJ() {
		return SSSJ;
	}

	public void setSSSJ(String sSSJ) {
		SSSJ = sSSJ;
	}

	public String getSSMC() {
		return SSMC;
	}

	public void setSSMC(String sSMC) {
		SSMC = sSMC;
	}

	public String getSSKS() {
		return SSKS;
	}

	public void setSSKS(String sSKS) {
		SSKS = sSKS;
	}

	public String getSSYY() {
		return SSYY;
	}

	public void setSSYY(String sSYY) {
		SSYY = sSYY;
	}

	@Override
	public String toString() {
		// Null fields print as null, so a new instance prints as WSeSSQKBean [SSSJ=null,
		// SSMC=null, SSKS=null, SSYY=null].
		return "WSeSSQKBean [SSSJ=" + SSSJ + ", SSMC=" + SSMC + ", SSKS="
				+ SSKS + ", SSYY=" + SSYY + "]";
	}

}
