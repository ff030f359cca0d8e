// Stand-in for the UMeng analytics SDK (com.umeng.analytics): sends nothing, only logs each event to android.util.Log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * The UMeng SDK uploads these events for analytics; this stub only logs them.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "event " + eventId + " " + label);
	}

	public static void onEventDuration(Context context, String eventId, long duration) {
		Log.i(TAG, "duration " + eventId + " " + duration);
	}

	public static void onEventDuration(Context context, String eventId, String label, long duration) {
		Log.i(TAG, "duration " + eventId + " " + label + " " + duration);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context);
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context);
	}
}
