/*
 * The only constructor fixes the username and password; there are no getters or setters.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 健康档案登录请求bean
 */
public class WSeJKDACX_LOGINReqBean implements Serializable {
	private static final long serialVersionUID = 8041527230358353962L;

	private String USERNAME;
	private String PASSWORD;

	public WSeJKDACX_LOGINReqBean(String uSERNAME, String pASSWORD) {
		USERNAME = uSERNAME;
		PASSWORD = pASSWORD;
	}
}
