/*
 * Serializable holder of the two strings YYMC and YYBM, with accessors and a toString that prints
 * both.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class HospitalItem implements Serializable
{

	/**
	 * Same number as in DoctorItem; each class checks only its own value, so the match has no
	 * effect.
	 */
	private static final long serialVersionUID = 8791045638710071269L;

	private String YYMC;
	private String YYBM;

	public String getYYMC()
	{
		return YYMC;
	}

	public void setYYMC(String yYMC)
	{
		YYMC = yYMC;
	}

	public String getYYBM()
	{
		return YYBM;
	}

	public void setYYBM(String yYBM)
	{
		YYBM = yYBM;
	}

	@Override
	public String toString()
	{
		return "HospitalItem [YYMC=" + YYMC + ", YYBM=" + YYBM + "]";
	}

}
