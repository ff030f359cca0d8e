/*
 * Process-wide HashMap singleton for handing objects between components by key, where pop reads
 * and removes an entry in one call.
 */
package com.bririvio.weisheng.utils;

import java.util.HashMap;

/**
 * Cache Object
 * 
 * */
public class CacheObject extends HashMap<Object,Object> {

	private static final long serialVersionUID = -6516579926792234880L;
	private static CacheObject _instance = null;

	private CacheObject() {
		super();
	}

	/**
	 * Creates the map on the first call and returns that same map on later calls.
	 */
	public static CacheObject getInance() {
		if (_instance == null)
			_instance = new CacheObject();

		return _instance;
	}

	/**
	 * Returns null when the key is absent.
	 */
	public Object pop( String key ) {
		Object obj = this.get( key );
		this.remove( key );
		return obj;
	}

	public void popAll() {
		this.clear();
	}
}
