/*
 * Serializable response with the status Strings CLBZ and CLJG and a single WSeMZZLMXBean instead
 * of a paged list; all three fields are null until their setters are called.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 健康档案查询响应bean
 */
public class WSeJKDACX_MZZL_MXResBean implements Serializable {
	private static final long serialVersionUID = -2229931791415634766L;

	// 门诊资料明细(响应)
	private String CLBZ;
	private String CLJG;
	private WSeMZZLMXBean MZZLMX;
	
	public String getCLBZ() {
		return CLBZ;
	}
	public void setCLBZ(String cLBZ) {
		CLBZ = cLBZ;
	}
	public String getCLJG() {
		return CLJG;
	}
	public void setCLJG(String cLJG) {
		CLJG = cLJG;
	}
	/**
	 * Returns the held object itself, or null when none was set, so callers must check it before
	 * reading from it.
	 */
	public WSeMZZLMXBean getMZZLMX() {
		return MZZLMX;
	}
	public void setMZZLMX(WSeMZZLMXBean mZZLMX) {
		MZZLMX = mZZLMX;
	}
	@Override
	public String toString() {
		return "WSeJKDACX_MZZL_MXResBean [CLBZ=" + CLBZ + ", CLJG=" + CLJG
				+ ", MZZLMX=" + MZZLMX + "]";
	}
	
	
}
