/*
 * Serializable response body: status Strings CLBZ and CLJG, a WSePageBean PAGE and an ArrayList of
 * WSeSSQKBean entries. Each field is filled only through its setter and keeps whatever value it is
 * given.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 健康档案查询响应bean
 */
public class WSeJKDACX_SSQKResBean implements Serializable {
	private static final long serialVersionUID = -8594351665422593157L;

	// 手术情况(响应)
	private String CLBZ;
	private String CLJG;
	private WSePageBean PAGE;
	private ArrayList<WSeSSQKBean> LIST;
	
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
	 * Returns the stored list itself, not a copy, so changes made through it show in this bean; it
	 * is null until setLIST is called.
	 */
	public ArrayList<WSeSSQKBean> getLIST() {
		return LIST;
	}
	public void setLIST(ArrayList<WSeSSQKBean> lIST) {
		LIST = lIST;
	}
	@Override
	public String toString() {
		// ArrayList's toString prints each entry's own toString in order, so every entry appears;
		// a null PAGE or LIST prints as null.
		return "WSeJKDACX_SSQKResBean [CLBZ=" + CLBZ + ", CLJG=" + CLJG
				+ ", PAGE=" + PAGE + ", LIST=" + LIST + "]";
	}
	
	
}
