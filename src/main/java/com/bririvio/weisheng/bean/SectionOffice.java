package com.bririvio.weisheng.bean;

/**
 * Holds a single public name string that callers read and write directly.
 */
public class SectionOffice {
	public String name;
}
