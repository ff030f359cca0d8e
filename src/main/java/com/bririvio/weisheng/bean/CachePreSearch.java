/*
 * Four plain fields with matching getters and setters and no checks. An unset categoryId,
 * currentId or orsearch is null, and an unset currentType is 0.
 */
package com.bririvio.weisheng.bean;

/**
 * Query state saved before a search, restored when the search bar closes.
 */
public class CachePreSearch {
	private String categoryId;
	private String currentId;
	private int currentType;
	private String orsearch;

	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getCurrentId() {
		return currentId;
	}
	public void setCurrentId(String currentId) {
		this.currentId = currentId;
	}
	public int getCurrentType() {
		return currentType;
	}
	public void setCurrentType(int currentType) {
		this.currentType = currentType;
	}
	public String getOrsearch() {
		return orsearch;
	}
	public void setOrsearch(String orsearch) {
		this.orsearch = orsearch;
	}
}
