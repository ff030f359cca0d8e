/*
 * Three upper-case header strings, set through the constructor or the setters; the class has no
 * getters.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * webservice HEAD
 */
public class WSeDefaultHeadBean implements Serializable {
	private static final long serialVersionUID = 3762919915061528752L;

	private String TYPE;
	private String KEY;
	private String USERNAME;

	public WSeDefaultHeadBean() {
	}

	public WSeDefaultHeadBean(String tYPE, String kEY, String uSERNAME) {
		TYPE = tYPE;
		KEY = kEY;
		USERNAME = uSERNAME;
	}

	public void setTYPE(String TYPE) {
		this.TYPE = TYPE;
	}
	public void setKEY(String KEY) {
		this.KEY = KEY;
	}
	public void setUSERNAME(String USERNAME) {
		this.USERNAME = USERNAME;
	}
}
