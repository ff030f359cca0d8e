/*
 * A Serializable reply with a result string, the order number and an error message, all read
 * through getters.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 预约挂号提交结果 (complete_order reply).
 */
public class YYGHConfirmResultBean implements Serializable {
	private static final long serialVersionUID = 2239102909026978885L;

	private String result;
	private String extOrderId; // 订单号
	private String err_msg;

	public String getResult() {
		return result;
	}
	public String getExtOrderId() {
		return extOrderId;
	}
	public String getErr_msg() {
		return err_msg;
	}
}
