/*
 * Plain mutable holder of three public strings, read and set directly without accessors.
 */
package com.bririvio.weisheng.bean;

public class DateTime {

	public String date;
	
	public String morning;
	
	public String weekday;
	
}
