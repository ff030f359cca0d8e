package com.bririvio.weisheng.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

	/**
	 * The tag used only by the one-argument e.
	 */
	private static final String TAG = "weisheng";

	public static void i(String tag, String msg) {
		// String.valueOf turns a null message into the text "null", so Log is never handed null.
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
