package com.bririvio.personal.json;

/**
 * NetworkManager 请求回调，三个方法都在工作线程上调用：launchProgress、interpret、cancelProgress 依次执行
 */
public interface JSONInterpret {

	/** 请求开始 */
	void launchProgress();

	/** 返回内容，失败时为 "" */
	void interpret(String json);

	/** 请求结束 */
	void cancelProgress();
}
