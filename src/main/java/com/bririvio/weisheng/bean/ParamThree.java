/*
 * The three strings are fixed at construction because there are no setters; the no-argument
 * constructor leaves all three null.
 */
package com.bririvio.weisheng.bean;

/**
 * 接口的 m, c, a 三个参数
 */
public class ParamThree {

	private String m;
	private String c;
	private String a;

	public ParamThree() {
	}

	public ParamThree(String m, String c, String a) {
		this.m = m;
		this.c = c;
		this.a = a;
	}

	public String getM() {
		return m;
	}

	public String getC() {
		return c;
	}

	public String getA() {
		return a;
	}
}
