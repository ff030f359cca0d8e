/*
 * Holds four text values for one record and is the element type of the LIST field in
 * WSeJKDACX_ZYZLResBean.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class WSeZYZLBean implements Serializable {
	private static final long serialVersionUID = 6182665162431765466L;
	private String RYSJ;
	private String CYSJ;
	private String YYMC;
	private String CYZD;
	
	public String getRYSJ() {
		return RYSJ;
	}
	public void setRYSJ(String rYSJ) {
		RYSJ = rYSJ;
	}
	public String getCYSJ() {
		return CYSJ;
	}
	public void setCYSJ(String cYSJ) {
		CYSJ = cYSJ;
	}
	public String getYYMC() {
		return YYMC;
	}
	public void setYYMC(String yYMC) {
		YYMC = yYMC;
	}
	public String getCYZD() {
		return CYZD;
	}
	public void setCYZD(String cYZD) {
		CYZD = cYZD;
	}
	@Override
	public String toString() {
		// Used for each list entry when WSeJKDACX_ZYZLResBean prints its LIST, so a change here
		// changes that output too.
		return "WSeZYZLBean [RYSJ=" + RYSJ + ", CYSJ=" + CYSJ + ", YYMC="
				+ YYMC + ", CYZD=" + CYZD + "]";
	}

	
}
