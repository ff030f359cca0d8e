/*
 * Callback pair receiving a SOAP reply string or an error tag.
 */
package com.bririvio.weisheng.network2;

public interface ReqWSeInterface {
	public void result(String str);
	public void exception(String str);
}
