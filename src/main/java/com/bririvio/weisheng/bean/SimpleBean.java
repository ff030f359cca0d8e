/*
 * Two string fields with getters and no setters.
 */
package com.bririvio.weisheng.bean;

/**
 * Plain {result, message} reply.
 */
public class SimpleBean {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}
	public String getMessage() {
		return message;
	}
}
