/*
 * Reads fields that may be absent, returning "" or 0 instead of null or an exception.
 */
package com.bririvio.personal.json;

import org.json.JSONObject;

/**
 * 取值工具：字段不存在或为 null 时返回 ""/0，字符串形式的数字也能解析
 */
public class JSONUtils {

	public static String getString(JSONObject obj, String key) {
		// A JSON null value returns "" here instead of going through optString.
		if (obj == null || obj.isNull(key)) {
			return "";
		}
		return obj.optString(key, "");
	}

	/**
	 * optInt also parses numeric strings, so "12" gives 12; anything else gives 0.
	 */
	public static int getInt(JSONObject obj, String key) {
		return obj == null ? 0 : obj.optInt(key, 0);
	}

	public static long getLong(JSONObject obj, String key) {
		return obj == null ? 0L : obj.optLong(key, 0L);
	}
}
