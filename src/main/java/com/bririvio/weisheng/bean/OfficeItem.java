/*
 * Serializable holder of the two strings KSBM and KSMC, with accessors and a toString that prints
 * both.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class OfficeItem implements Serializable
{

	/**
	 * Declared explicitly, so the stream format stays tied to this value rather than to a computed
	 * one.
	 */
	private static final long serialVersionUID = 7909253021013220032L;

	private String KSBM;
	private String KSMC;

	public String getKSBM()
	{
		return KSBM;
	}

	public void setKSBM(String kSBM)
	{
		KSBM = kSBM;
	}

	public String getKSMC()
	{
		return KSMC;
	}

	public void setKSMC(String kSMC)
	{
		KSMC = kSMC;
	}

	@Override
	public String toString()
	{
		return "OfficeItem [KSBM=" + KSBM + ", KSMC=" + KSMC + "]";
	}

}
