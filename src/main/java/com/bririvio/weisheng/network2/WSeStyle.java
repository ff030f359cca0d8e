/*
 * Selects which web-service endpoint and operation a request targets.
 */
package com.bririvio.weisheng.network2;

public enum WSeStyle {

	/** 健康查询 */
	J,
	/** 预约挂号 */
	Y
	
}
