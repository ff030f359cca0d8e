/*
 * Holds paging figures as four strings; WSeJKDACX_ZYZLResBean carries one of these in its PAGE
 * field.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class WSePageBean implements Serializable {
	private static final long serialVersionUID = 1072595703658795203L;
	/**
	 * Every count is text, so callers must parse it themselves, and nothing checks that the values
	 * are numeric or agree with each other.
	 */
	private String PAGENO;
	private String QQCOUNT;
	private String SJCOUNT;
	private String ALLCOUNT;

	public String getPAGENO() {
		return PAGENO;
	}

	public void setPAGENO(String pAGENO) {
		PAGENO = pAGENO;
	}

	public String getQQCOUNT() {
		return QQCOUNT;
	}

	public void setQQCOUNT(String qQCOUNT) {
		QQCOUNT = qQCOUNT;
	}

	public String getSJCOUNT() {
		return SJCOUNT;
	}

	public void setSJCOUNT(String sJCOUNT) {
		SJCOUNT = sJCOUNT;
	}

	public String getALLCOUNT() {
		return ALLCOUNT;
	}

	public void setALLCOUNT(String aLLCOUNT) {
		ALLCOUNT = aLLCOUNT;
	}

	@Override
	public String toString() {
		// The label printed here is WsePageBean, spelled with a lowercase s.
		return "WsePageBean [PAGENO=" + PAGENO + ", QQCOUNT=" + QQCOUNT
				+ ", SJCOUNT=" + SJCOUNT + ", ALLCOUNT=" + ALLCOUNT + "]";
	}

}
