/*
 * Keeps one static Toast, so each new message cancels the one still showing instead of queuing
 * behind it.
 */
package com.bririvio.weisheng.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局只用一个Toast, 新提示替换旧提示
 */
public class ToastAlone {

	private static Toast toast;

	public static void show(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}

	/** duration: 0 短, 1 长 */
	public static void showToast(Context context, String text, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		// Uses the application context, so the static field never holds on to an Activity.
		toast = Toast.makeText(context.getApplicationContext(), text, duration);
		toast.show();
	}
}
