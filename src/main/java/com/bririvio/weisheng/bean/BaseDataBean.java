/*
 * Wraps a reply with a string result code, a payload of type T and an error message.
 */
package com.bririvio.weisheng.bean;

/**
 * 返回数据: {"result":"1","data":{...}}
 */
public class BaseDataBean<T> {

	private String result;
	private T data;
	private String error_msg;

	public String getResult() {
		return result;
	}

	public T getData() {
		return data;
	}

	public String getError_msg() {
		return error_msg;
	}
}
