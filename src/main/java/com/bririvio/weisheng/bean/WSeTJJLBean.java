/*
 * Holds four text values for one record; because serialVersionUID is fixed, serialized instances
 * still load after fields are added, and the new fields come back null.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class WSeTJJLBean implements Serializable {
	private static final long serialVersionUID = -1879040835267957667L;
	private String RQ;
	private String JKPJ;
	private String JKZD;
	private String TJJG;
	public String getRQ() {
		return RQ;
	}
	public void setRQ(String rQ) {
		RQ = rQ;
	}
	public String getJKPJ() {
		return JKPJ;
	}
	public void setJKPJ(String jKPJ) {
		JKPJ = jKPJ;
	}
	public String getJKZD() {
		return JKZD;
	}
	public void setJKZD(String jKZD) {
		JKZD = jKZD;
	}
	public String getTJJG() {
		return TJJG;
	}
	public void setTJJG(String tJJG) {
		TJJG = tJJG;
	}
	@Override
	public String toString() {
		// Fields print in declaration order, with null ones shown as null.
		return "WSeTJJLBean [RQ=" + RQ + ", JKPJ=" + JKPJ + ", JKZD=" + JKZD
				+ ", TJJG=" + TJJG + "]";
	}

}
