/*
 * Serializable request holding a GRID and a TYPE, both Strings, with no paging fields; toString
 * prints both, and setters can replace them after construction.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 健康档案查询请求bean
 */
public class WSeJKDACX_TSRQReqBean implements Serializable {
	private static final long serialVersionUID = -6119815278854980702L;
	
	// 特殊人群（儿童信息、老人信息）(请求)
	private String GRID;
	private String TYPE;

	/**
	 * This is the only constructor, so both values are given at creation; TYPE is stored as any
	 * String, and nothing here limits which values it may hold.
	 */
	public WSeJKDACX_TSRQReqBean(String gRID, String tYPE) {
		super();
		GRID = gRID;
		TYPE = tYPE;
	}
	
	public String getGRID() {
		return GRID;
	}

	public void setGRID(String gRID) {
		GRID = gRID;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}

	@Override
	public String toString() {
		return "WSeJKDACX_TSRQReqBean [GRID=" + GRID + ", TYPE=" + TYPE + "]";
	}

}
