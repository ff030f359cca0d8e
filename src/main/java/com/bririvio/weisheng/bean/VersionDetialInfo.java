/*
 * A Serializable reply holding the version, msg and url strings plus the int force flag, all read
 * through getters.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 版本信息 (check_version reply); force 1 = forced upgrade.
 */
public class VersionDetialInfo implements Serializable {
	private static final long serialVersionUID = 5169452754643211893L;

	private String version;
	private String msg;
	private String url;
	private int force;

	public String getVersion() {
		return version;
	}
	public String getMsg() {
		return msg;
	}
	public String getUrl() {
		return url;
	}
	public int getForce() {
		return force;
	}
}
