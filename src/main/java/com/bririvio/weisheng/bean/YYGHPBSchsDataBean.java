/*
 * Holds an identifier, a date string and a list whose element type T is chosen by whoever uses the
 * class.
 */
package com.bririvio.weisheng.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class YYGHPBSchsDataBean<T> implements Serializable{

	private static final long serialVersionUID = -2345625734178929307L;
	private String schID;
	private String schDate;  
	/**
	 * Serializing this bean also serializes every element, so it throws NotSerializableException
	 * if an element is not Serializable.
	 */
	private ArrayList<T> haoyuan;
	
	public String getSchID() {
		return schID;
	}
	public void setSchID(String schID) {
		this.schID = schID;
	}
	public String getSchDate() {
		return schDate;
	}
	public void setSchDate(String schDate) {
		this.schDate = schDate;
	}
	public ArrayList<T> getHaoyuan() {
		return haoyuan;
	}
	public void setHaoyuan(ArrayList<T> haoyuan) {
		this.haoyuan = haoyuan;
	}
	@Override
	public String toString() {
		return "BeanAdList [schID=" + schID + ", schDate=" + schDate
				+ ", haoyuan=" + haoyuan + "]";
	}
	
	
	
}
