/*
 * Carries a reply made of two status strings, a WSePageBean and a list of WSeZYZLBean records,
 * each kept as the reference passed to its setter.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WSeJKDACX_ZYZLResBean implements Serializable {
	private static final long serialVersionUID = -6192323174392438058L;
	private String CLBZ;
	private String CLJG;
	private WSePageBean PAGE;
	private ArrayList<WSeZYZLBean> LIST;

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

	public WSePageBean getPAGE() {
		return PAGE;
	}

	public void setPAGE(WSePageBean pAGE) {
		PAGE = pAGE;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this bean.
	 */
	public ArrayList<WSeZYZLBean> getLIST() {
		return LIST;
	}

	public void setLIST(ArrayList<WSeZYZLBean> lIST) {
		LIST = lIST;
	}

	@Override
	public String toString() {
		// Nested values print through their own toString, and null fields print as null.
		return "WSeJKDACX_ZYZLResBean [CLBZ=" + CLBZ + ", CLJG=" + CLJG
				+ ", PAGE=" + PAGE + ", LIST=" + LIST + "]";
	}

}
