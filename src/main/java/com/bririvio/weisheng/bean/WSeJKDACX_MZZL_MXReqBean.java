/*
 * Serializable request holding two Strings, GRID and MZID, and no paging fields, unlike the list
 * request beans; setters can replace either value later.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 健康档案查询请求bean
 */
public class WSeJKDACX_MZZL_MXReqBean implements Serializable {
	private static final long serialVersionUID = -7275816483897543358L;
	
	// 门诊资料明细(请求)
	private String GRID;
	private String MZID;

	/**
	 * This is the only constructor, so both values are always supplied at creation; they are
	 * stored unchecked, and null is accepted.
	 */
	public WSeJKDACX_MZZL_MXReqBean(String gRID, String mZID) {
		super();
		GRID = gRID;
		MZID = mZID;
	}
	
	public String getGRID() {
		return GRID;
	}

	public void setGRID(String gRID) {
		GRID = gRID;
	}

	public String getMZID() {
		return MZID;
	}

	public void setMZID(String mZID) {
		MZID = mZID;
	}

	@Override
	public String toString() {
		return "WSeJKDACX_MZZL_MXBean [GRID=" + GRID + ", MZID=" + MZID + "]";
	}


	
	
	
}
