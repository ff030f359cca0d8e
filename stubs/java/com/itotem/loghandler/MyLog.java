// Stand-in for the maker's log handler library (com.itotem.loghandler): logs through android.util.Log.
package com.itotem.loghandler;

import android.util.Log;

public class MyLog {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
