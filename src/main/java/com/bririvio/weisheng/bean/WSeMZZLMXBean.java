/*
 * Holds eight text values for one entry; it shares the field names JZSJ and JZJG with WSeMZZLBean,
 * but the two classes are separate and nothing here copies values between them.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class WSeMZZLMXBean implements Serializable {
	private static final long serialVersionUID = -4433017896989785865L;
	private String JZSJ;
	private String JZJG;
	private String JZKS;
	private String JZYS;
	private String ZD;
	private String ZS;
	private String YZ;
	private String YY;

	public String getJZSJ() {
		return JZSJ;
	}

	public void setJZSJ(String jZSJ) {
		JZSJ = jZSJ;
	}

	public String getJZJG() {
		return JZJG;
	}

	public void setJZJG(String jZJG) {
		JZJG = jZJG;
	}

	public String getJZKS() {
		return JZKS;
	}

	public void setJZKS(String jZKS) {
		JZKS = jZKS;
	}

	public String getJZYS() {
		return JZYS;
	}

	public void setJZYS(String jZYS) {
		JZYS = jZYS;
	}

	public String getZD() {
		return ZD;
	}

	public void setZD(String zD) {
		ZD = zD;
	}

	public String getZS() {
		return ZS;
	}

	public void setZS(String zS) {
		ZS = zS;
	}

	public String getYZ() {
		return YZ;
	}

	public void setYZ(String yZ) {
		YZ = yZ;
	}

	public String getYY() {
		return YY;
	}

	public void setYY(String yY) {
		YY = yY;
	}

	@Override
	public String toString() {
		// Prints all eight fields in declaration order with null ones shown as null; commas or
		// brackets inside values are not escaped, so the string is for reading, not for parsing
		// back.
		return "WSeMZZLMXBean [JZSJ=" + JZSJ + ", JZJG=" + JZJG + ", JZKS="
				+ JZKS + ", JZYS=" + JZYS + ", ZD=" + ZD + ", ZS=" + ZS
				+ ", YZ=" + YZ + ", YY=" + YY + "]";
	}

}
