/*
 * Serializable holder for the four strings SD, YYPBID, TIMESTAMP and SYYYHSL, with getters,
 * setters and a toString that prints all four.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;

public class DateItem implements Serializable
{
	/**
	 * A fixed value, so serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1189984314519191900L;
	private String SD;
	private String YYPBID;
	private String TIMESTAMP;
	private String SYYYHSL;

	public String getSD()
	{
		return SD;
	}

	public void setSD(String sD)
	{
		SD = sD;
	}

	public String getYYPBID()
	{
		return YYPBID;
	}

	public void setYYPBID(String yYPBID)
	{
		YYPBID = yYPBID;
	}

	public String getTIMESTAMP()
	{
		return TIMESTAMP;
	}

	public void setTIMESTAMP(String tIMESTAMP)
	{
		TIMESTAMP = tIMESTAMP;
	}

	public String getSYYYHSL()
	{
		return SYYYHSL;
	}

	public void setSYYYHSL(String sYYYHSL)
	{
		SYYYHSL = sYYYHSL;
	}

	@Override
	public String toString()
	{
		return "DateItem [SD=" + SD + ", YYPBID=" + YYPBID + ", TIMESTAMP=" + TIMESTAMP + ", SYYYHSL=" + SYYYHSL + "]";
	}

}
