/*
 * Serializable record of three String fields that is the element type of the LIST in
 * WSeJKDACX_JHMYResBean; no field is checked.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 预防接种bean
 */
public class WSeJHMYBean implements Serializable {
	private static final long serialVersionUID = 862205415828343480L;

	// 预防接种
	private String RQ;
	private String YMMC;
	private String JG;
	
	public String getRQ() {
		return RQ;
	}
	public void setRQ(String rQ) {
		RQ = rQ;
	}
	public String getYMMC() {
		return YMMC;
	}
	public void setYMMC(String yMMC) {
		YMMC = yMMC;
	}
	public String getJG() {
		return JG;
	}
	public void setJG(String jG) {
		JG = jG;
	}
	@Override
	public String toString() {
		// All three fields appear in declaration order; unset ones print as null.
		return "WSeJHMYBean [RQ=" + RQ + ", YMMC=" + YMMC + ", JG=" + JG + "]";
	}
	

}
