/*
 * Serializable holder of the four strings CLBZ, CLJG, XSYYH and YYH, with getters, setters and a
 * toString that prints all four.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class FixSuccessBean implements Serializable
{

	private static final long serialVersionUID = 1951423607110012688L;

	/**
	 * The same CLBZ and CLJG pair also appears as fields of GetHospital_ResBean.
	 */
	private String CLBZ;
	private String CLJG;

	private String XSYYH;
	private String YYH;

	public String getXSYYH()
	{
		return XSYYH;
	}

	public void setXSYYH(String xSYYH)
	{
		XSYYH = xSYYH;
	}

	public String getYYH()
	{
		return YYH;
	}

	public void setYYH(String yYH)
	{
		YYH = yYH;
	}

	public String getCLBZ()
	{
		return CLBZ;
	}

	public void setCLBZ(String cLBZ)
	{
		CLBZ = cLBZ;
	}

	public String getCLJG()
	{
		return CLJG;
	}

	public void setCLJG(String cLJG)
	{
		CLJG = cLJG;
	}

	@Override
	public String toString()
	{
		return "FixSuccessBean [CLBZ=" + CLBZ + ", CLJG=" + CLJG + ", XSYYH=" + XSYYH + ", YYH=" + YYH + "]";
	}

}
