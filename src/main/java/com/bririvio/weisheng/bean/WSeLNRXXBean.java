/*
 * Holds seven text values plus a list of WSeLNRSFJLBean records; every getter returns the stored
 * reference and every setter overwrites it without checks, so empty or null values pass straight
 * through.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WSeLNRXXBean implements Serializable {
	private static final long serialVersionUID = -5358121652939469747L;
	private String JCRQ;
	private String XY;
	private String KFXT;
	private String ZDGC;
	private String GYSZ;
	private String PGRQ;
	private String SHZLNLPG;
	/**
	 * Stays null until setSFJLLIST is called, because nothing here creates an empty list.
	 */
	private ArrayList<WSeLNRSFJLBean> SFJLLIST;

	
	public String getJCRQ() {
		return JCRQ;
	}

	public void setJCRQ(String jCRQ) {
		JCRQ = jCRQ;
	}

	public String getXY() {
		return XY;
	}

	public void setXY(String xY) {
		XY = xY;
	}

	public String getKFXT() {
		return KFXT;
	}

	public void setKFXT(String kFXT) {
		KFXT = kFXT;
	}

	public String getZDGC() {
		return ZDGC;
	}

	public void setZDGC(String zDGC) {
		ZDGC = zDGC;
	}

	public String getGYSZ() {
		return GYSZ;
	}

	public void setGYSZ(String gYSZ) {
		GYSZ = gYSZ;
	}

	public String getPGRQ() {
		return PGRQ;
	}

	public void setPGRQ(String pGRQ) {
		PGRQ = pGRQ;
	}

	public String getSHZLNLPG() {
		return SHZLNLPG;
	}

	public void setSHZLNLPG(String sHZLNLPG) {
		SHZLNLPG = sHZLNLPG;
	}

	/**
	 * Returns the list object itself, so callers that add records change this bean.
	 */
	public ArrayList<WSeLNRSFJLBean> getSFJLLIST() {
		return SFJLLIST;
	}

	public void setSFJLLIST(ArrayList<WSeLNRSFJLBean> sFJLLIST) {
		SFJLLIST = sFJLLIST;
	}

	@Override
	public String toString() {
		// The list part prints through ArrayList, which joins each element's toString, giving
		// output such as SFJLLIST=[WSeLNRSFJLBean [SFRQ=..., ...]].
		return "WSeLNRXXBean [JCRQ=" + JCRQ + ", XY=" + XY + ", KFXT=" + KFXT
				+ ", ZDGC=" + ZDGC + ", GYSZ=" + GYSZ + ", PGRQ=" + PGRQ
				+ ", SHZLNLPG=" + SHZLNLPG + ", SFJLLIST=" + SFJLLIST + "]";
	}

}
