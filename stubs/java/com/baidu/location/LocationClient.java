// Stand-in for the Baidu location SDK (com.baidu.location): a location device that reports the fix set by setMockLocation
// (default below) to its listeners on the main thread, on start() and requestLocation(), none once stop() has run.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {

	private static double mockLat = 31.3829684822;
	private static double mockLng = 120.9677122944;
	private static String mockAddr = null;

	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean stopped;

	public LocationClient(Context context) {
	}

	/** Sets the fix every client reports from now on (a setting of the device, or a test). */
	public static void setMockLocation(double lat, double lng, String addr) {
		mockLat = lat;
		mockLng = lng;
		mockAddr = addr;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		stopped = false;
		report();
	}

	public void stop() {
		stopped = true;
	}

	public void requestLocation() {
		report();
	}

	private void report() {
		final BDLocation loc = new BDLocation();
		loc.latitude = mockLat;
		loc.longitude = mockLng;
		loc.radius = 100f;
		// Only addrType is read from the options. Unlike the Baidu SDK, which locates again every
		// scanSpan ms, a report here comes only from start() or requestLocation().
		loc.addrStr = "all".equals(option.addrType) ? mockAddr : null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (stopped) {
					return;
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(loc);
				}
			}
		});
	}
}
