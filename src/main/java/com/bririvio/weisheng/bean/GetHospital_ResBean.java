/*
 * Generic serializable wrapper that pairs the CLBZ and CLJG strings with a typed LIST of items;
 * the caller fixes the element type T.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetHospital_ResBean<T> implements Serializable
{
	private static final long serialVersionUID = 4916755885400538686L;
	
	private String CLBZ;
	private String CLJG;

	/**
	 * Holds the caller's list itself, so edits made through the setter's argument or through
	 * getLIST affect one shared list.
	 */
	private ArrayList<T> LIST;

	
	public ArrayList<T> getLIST()
	{
		return LIST;
	}

	public void setList(ArrayList<T> lIST)
	{
		LIST = lIST;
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

}
