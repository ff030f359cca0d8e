/*
 * Holds three text values for one entry with no validation; each value is stored and returned
 * exactly as set.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class WSeMZZLBean implements Serializable {
	private static final long serialVersionUID = 5978422506305333512L;
	private String MZID;
	private String JZJG;
	private String JZSJ;

	public String getMZID() {
		return MZID;
	}

	public void setMZID(String mZID) {
		MZID = mZID;
	}

	public String getJZJG() {
		return JZJG;
	}

	public void setJZJG(String jZJG) {
		JZJG = jZJG;
	}

	public String getJZSJ() {
		return JZSJ;
	}

	public void setJZSJ(String jZSJ) {
		JZSJ = jZSJ;
	}

	@Override
	public String toString() {
		// Unset fields appear as null in this string rather than being left out.
		return "WSeMZZLBean [MZID=" + MZID + ", JZJG=" + JZJG + ", JZSJ="
				+ JZSJ + "]";
	}

}
