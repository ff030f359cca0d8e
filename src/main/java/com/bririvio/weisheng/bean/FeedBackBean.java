/*
 * Holds only the reply's result string.
 */
package com.bririvio.weisheng.bean;

/**
 * 意见反馈结果 (system/api/feedback reply).
 */
public class FeedBackBean {
	private String result;

	public String getResult() {
		return result;
	}
}
