/*
 * Stores four text values for one record; WSeLNRXXBean keeps a list of these records in its
 * SFJLLIST field.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class WSeLNRSFJLBean implements Serializable {
	private static final long serialVersionUID = 6826496222847016505L;
	private String SFRQ;
	private String SFFS;
	private String PGJG;
	private String SFYS;

	public String getSFRQ() {
		return SFRQ;
	}

	public void setSFRQ(String sFRQ) {
		SFRQ = sFRQ;
	}

	public String getSFFS() {
		return SFFS;
	}

	public void setSFFS(String sFFS) {
		SFFS = sFFS;
	}

	public String getPGJG() {
		return PGJG;
	}

	public void setPGJG(String pGJG) {
		PGJG = pGJG;
	}

	public String getSFYS() {
		return SFYS;
	}

	public void setSFYS(String sFYS) {
		SFYS = sFYS;
	}

	@Override
	public String toString() {
		// Fields appear in declaration order and unset ones print as null; this string is also
		// what each entry shows when a list of these records is printed.
		return "WSeLNRSFJLBean [SFRQ=" + SFRQ + ", SFFS=" + SFFS + ", PGJG="
				+ PGJG + ", SFYS=" + SFYS + "]";
	}

}
