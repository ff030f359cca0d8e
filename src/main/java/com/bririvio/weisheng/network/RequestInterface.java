package com.bririvio.weisheng.network;

/**
 * 请求监听接口
 * 
 */
public interface RequestInterface {
	/**
	 * 处理服务器流
	 * 
	 * @param url 请求的URL
	 * @param str 从服务器返回的消息
	 * @param ext 扩展内容，不需要时为空字符串
	 * 
	 * @return 返回Java对象
	 */
	public Object receiveData(String url, String str, String ext);

	/**
	 * 从服务器获取Java对象
	 * 
	 * @param url 请求的URL
	 * @param obj 从服务器返回并经过receiveData处理过的Java对象
	 * @param ext 扩展内容，不需要时为空字符串
	 */
	public void reciveMessage(String url, Object obj, String ext);

	/**
	 * 处理异常
	 * 
	 * @param e 异常信息
	 * @param msg 错误提示信息
	 * @param ext 扩展内容，不需要时为空字符串
	 */
	public void appearException(Exception e, String msg, String ext);

}
