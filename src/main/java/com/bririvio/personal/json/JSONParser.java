/*
 * Turns a JSON array of region objects into a list of Linkage in array order.
 */
package com.bririvio.personal.json;

import com.bririvio.personal.bean.Linkage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表解析
 */
public class JSONParser {

	/** 地区列表，解析失败返回 null */
	public static ArrayList<Linkage> parserLinkageList(JSONArray array) {
		// A null array also gives null, the same as a failed parse.
		if (array == null) {
			return null;
		}
		ArrayList<Linkage> list = new ArrayList<Linkage>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Linkage linkage = new Linkage();
				linkage.setLinkageid(JSONUtils.getString(item, "linkageid"));
				linkage.setParentid(JSONUtils.getString(item, "parentid"));
				linkage.setName(JSONUtils.getString(item, "name"));
				list.add(linkage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A single element that is not an object discards the whole list, so callers get null
			// rather than a partial result.
			return null;
		}
		return list;
	}
}
