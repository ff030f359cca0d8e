/*
 * Stores and reads small app settings as key/value pairs in one private SharedPreferences file
 * named by sharedPreferencesInfo. getinstance opens that file and one shared Editor the first time
 * it gets a non-null Context. Every other method reads through saveInfo or writes through
 * saveEditor, so getinstance must run first. Each setter commits at once, so the value is written
 * by the time the call returns. Getters return a fixed default per key when nothing was stored.
 */
package com.bririvio.weisheng.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SharedPreferencesUtil {
	private static Context myContext;
	/**
	 * Single instance returned by getinstance; it holds no state of its own, since the file and
	 * editor live in the static fields.
	 */
	private static SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
	private static final String sharedPreferencesInfo = "dili360.shareInfo";
	private static SharedPreferences saveInfo;
	/**
	 * One Editor reused by every setter; each commit writes the entries put since the previous
	 * commit.
	 */
	private static SharedPreferences.Editor saveEditor;
	public static final String CURRENT_LNG = "current_lng";
	public static final String CURRENT_LAT = "current_lat";
	public static final String CURRENT_STRESS = "current_stress";
	public static final String YYGH_ID = "yygh_id";
	public static final String YYGH_USERNAME = "yygh_username";
	private static final String HELP1 = "help1";
	private static final String HELP2 = "help2";
	private static final String HELP3 = "help3";
	private static final String HELP4 = "help4";
	private static final String HELP5 = "help5";
	private static final String VERSONSTATE = "versonstate";
	private static final String ISVERSONSTATE = "isversonstate";

	/**
	 * The first call with a non-null context opens the file; later calls keep that file and editor
	 * and only replace myContext.
	 */
	public static SharedPreferencesUtil getinstance(Context context) {
		myContext = context;
		if (null == saveInfo && null != myContext) {
			saveInfo = myContext.getSharedPreferences(sharedPreferencesInfo,
					Context.MODE_PRIVATE);
			saveEditor = saveInfo.edit();

		}
		return sharedPreferencesUtil;
	}

	public boolean isContainKey(String key) {
		return saveInfo.contains(key);
	}

	public String getString(String key) {
		return saveInfo.getString(key, "");
	}

	public String getString(String key, String defValue) {
		return saveInfo.getString(key, defValue);
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, String> getAll() {
		return (HashMap<String, String>) saveInfo.getAll();
	}

	/**
	 * The removal and the put go into the same editor and are written by one commit, so the key
	 * ends up holding the new value; returns commit's success flag.
	 */
	public boolean setString(String key, String value) {
		if (isContainKey(key)) {
			saveEditor.remove(key);
		}
		saveEditor.putString(key, value);
		return saveEditor.commit();
	}

	public boolean clearItem(String key) {
		saveEditor.remove(key);
		return saveEditor.commit();
	}

	public boolean setBoolean(String key, boolean value) {
		if (isContainKey(key)) {
			saveEditor.remove(key);
		}
		saveEditor.putBoolean(key, value);
		return saveEditor.commit();
	}

	// 获得经度
	public String getLocationLng() {
		// Falls back to a fixed longitude string until setLocationLng stores one; getLocationLat
		// does the same with its own default.
		return saveInfo.getString(CURRENT_LNG, "120.9677122944");
	}

	// 获得纬度
	public String getLocationLat() {
		return saveInfo.getString(CURRENT_LAT, "31.3829684822");
	}

	// 保存经度
	public void setLocationLng(String lng) {
		// A null argument writes nothing and the previous value stays; the position and yygh
		// setters below follow the same rule.
		if (null != lng) {
			saveEditor.putString(CURRENT_LNG, lng);
			saveEditor.commit();
		}
	}

	// 保存纬度
	public void setLocationLat(String lat) {
		if (null != lat) {
			saveEditor.putString(CURRENT_LAT, lat);
			saveEditor.commit();
		}
	}

	// 保存当前位置
	public void setCurrentStress(String currentStress) {
		if (null != currentStress) {
			saveEditor.putString(CURRENT_STRESS, currentStress);
			saveEditor.commit();
		}
	}

	// 获取当前位置
	public String getCurrentStress() {
		return saveInfo.getString(CURRENT_STRESS, "示例省示例市示例路1号1楼");
	}

	public void setCurrentYyghId(String yygh_id) {
		if (yygh_id != null) {
			saveEditor.putString(YYGH_ID, yygh_id);
			saveEditor.commit();

		}

	}

	public String getCurrentYyghId() {

		return saveInfo.getString(YYGH_ID, "");

	}

	public void setCurrentYyghName(String yygh_name) {
		if (yygh_name != null) {
			saveEditor.putString(YYGH_USERNAME, yygh_name);
			saveEditor.commit();

		}
	}

	public String getCurrentYyghName() {

		return saveInfo.getString(YYGH_USERNAME, "");

	}

	/**
	 * Unlike the location setters, the help and version setters pass their value to putString
	 * without a null check.
	 */
	public boolean setHelp1(String value) {
		saveEditor.putString(HELP1, value);
		return saveEditor.commit();
	}

	public boolean setHelp2(String value) {
		saveEditor.putString(HELP2, value);
		return saveEditor.commit();
	}

	public boolean setHelp3(String value) {
		saveEditor.putString(HELP3, value);
		return saveEditor.commit();
	}

	public boolean setHelp4(String value) {
		saveEditor.putString(HELP4, value);
		return saveEditor.commit();
	}

	public boolean setHelp5(String value) {
		saveEditor.putString(HELP5, value);
		return saveEditor.commit();
	}

	public String getHelp1() {
		// Each help flag is a String and reads as "true" when never stored; getVerson defaults to
		// "1.0" and getUpload to false.
		return saveInfo.getString(HELP1, "true");
	}

	public String getHelp2() {
		return saveInfo.getString(HELP2, "true");
	}

	public String getHelp3() {
		return saveInfo.getString(HELP3, "true");
	}

	public String getHelp4() {
		return saveInfo.getString(HELP4, "true");
	}

	public String getHelp5() {
		return saveInfo.getString(HELP5, "true");
	}

	public boolean setVerson(String value) {
		saveEditor.putString(VERSONSTATE, value);
		return saveEditor.commit();
	}

	public String getVerson() {
		return saveInfo.getString(VERSONSTATE, "1.0");
	}

	public boolean setUpload(boolean value) {
		saveEditor.putBoolean(ISVERSONSTATE, value);
		return saveEditor.commit();
	}

	public boolean getUpload() {
		return saveInfo.getBoolean(ISVERSONSTATE, false);
	}
}
