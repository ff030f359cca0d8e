/*
 * Serializable holder of the three strings YSMC, YSBM and ZC, with getters, setters and a
 * toString.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class DoctorItem implements Serializable
{

	private static final long serialVersionUID = 8791045638710071269L;

	private String YSMC;
	private String YSBM;
	private String ZC;

	public String getZC()
	{
		return ZC;
	}

	public void setZC(String zC)
	{
		ZC = zC;
	}

	public String getYSMC()
	{
		return YSMC;
	}

	public void setYSMC(String ySMC)
	{
		YSMC = ySMC;
	}

	public String getYSBM()
	{
		return YSBM;
	}

	public void setYSBM(String ySBM)
	{
		YSBM = ySBM;
	}

	@Override
	public String toString()
	{
		// ZC is left out of this text, so two items that differ only in ZC print the same.
		return "DoctorItem [YSMC=" + YSMC + ", YSBM=" + YSBM + "]";
	}

}
