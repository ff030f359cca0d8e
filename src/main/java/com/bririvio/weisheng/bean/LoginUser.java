/*
 * Holds a personal_id and secialNum pair, set together by the only constructor and changeable
 * later through setters.
 */
package com.bririvio.weisheng.bean;

/***
 * 服务器验证登录帐号信息保存对象
 * 
 */
public class LoginUser
{
	private String personal_id;
	private String secialNum;

	public String getPersonal_id()
	{
		return personal_id;
	}

	public void setPersonal_id(String personal_id)
	{
		this.personal_id = personal_id;
	}

	public String getSecialNum()
	{
		return secialNum;
	}

	/**
	 * The only constructor, so both values must be supplied at creation; neither is checked for
	 * null or empty.
	 */
	public LoginUser(String personal_id, String secialNum)
	{
		super();
		this.personal_id = personal_id;
		this.secialNum = secialNum;
	}

	public void setSecialNum(String secialNum)
	{
		this.secialNum = secialNum;
	}
}
