/*
 * Serializable request body for a paged query: a GRID plus a page number and a page size, all as
 * Strings. It is built with its constructor, can be changed later through setters, and toString
 * prints all three fields.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 健康档案查询请求bean
 */
public class WSeJKDACX_JBGLReqBean implements Serializable {

	private static final long serialVersionUID = -270659648085371474L;
	
	// 既往信息(请求)
	private String GRID;
	private String PAGENO;
	private String COUNT;

	/**
	 * This is the only constructor, so every instance starts with all three values given; they are
	 * stored as passed, with no check for null, empty or non-numeric text, so TypeCommen.FIRST_NUM
	 * can be used as cOUNT.
	 */
	public WSeJKDACX_JBGLReqBean(String gRID, String pAGENO, String cOUNT) {
		super();
		GRID = gRID;
		PAGENO = pAGENO;
		COUNT = cOUNT;
	}
	
	public String getGRID() {
		return GRID;
	}

	public void setGRID(String gRID) {
		GRID = gRID;
	}

	public String getPAGENO() {
		return PAGENO;
	}

	public void setPAGENO(String pAGENO) {
		PAGENO = pAGENO;
	}

	public String getCOUNT() {
		return COUNT;
	}

	public void setCOUNT(String cOUNT) {
		COUNT = cOUNT;
	}
	@Override
	public String toString() {
		return "WSeJKDACX_JBGLReqBean [GRID=" + GRID + ", PAGENO=" + PAGENO
				+ ", COUNT=" + COUNT + "]";
	}

	
	
	
}
