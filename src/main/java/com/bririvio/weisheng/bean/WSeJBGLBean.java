/*
 * Serializable pair of Strings, MXBMC and ZLJG, stored as given; it is the element type of the
 * LIST in WSeJKDACX_JBGLResBean.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 既往信息管理bean
 */
public class WSeJBGLBean implements Serializable {
	private static final long serialVersionUID = 316882194128931527L;
	
	// 既往信息
	private String MXBMC;
	private String ZLJG;
	
	public String getMXBMC() {
		return MXBMC;
	}
	public void setMXBMC(String mXBMC) {
		MXBMC = mXBMC;
	}
	public String getZLJG() {
		return ZLJG;
	}
	public void setZLJG(String zLJG) {
		ZLJG = zLJG;
	}
	
	@Override
	public String toString() {
		// Unset fields print as null.
		return "WSeJBGLBean [MXBMC=" + MXBMC + ", ZLJG=" + ZLJG + "]";
	}
	
}
