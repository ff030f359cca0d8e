/*
 * Process-wide setup. On creation it initialises the ImageLoader singleton, fills the static
 * device fields that other code reads, and builds one LocationClient whose listener writes each
 * fix into shared preferences. The static fields start as empty strings, so anything that reads
 * them before onCreate sees "" rather than null.
 */
package com.bririvio.weisheng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.bririvio.weisheng.utils.PublicUtils;
import com.bririvio.weisheng.utils.SharedPreferencesUtil;
import com.bririvio.weisheng.utils.UMengUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用: 签名用的设备信息、共享定位客户端、图片加载器
 */
public class WeiShengApplication extends Application {

	public static String mDid = "";
	public static String mDname = "";
	public static String mDeviceVersion = "";
	public static String mAppVersion = "";
	public static String mModel = "";
	public static String mDevicetoken = "";
	public static String mFrom = "";
	public static String mNetType = "";
	public static String mAppType = "1";

	public LocationClient mLocationClient;
	public Vibrator mVibrator;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity is created, so screens that fetch ImageLoader.getInstance() in
		// their own setup get an initialised loader.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		initDeviceInfo();
		// The client is created and its listener registered here; this method never starts it.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix leaves the previously saved position untouched.
				if (location == null)
					return;
				// 保存定位结果, 导航列表按此位置查询
				SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(WeiShengApplication.this);
				// Coordinates are saved as decimal strings; for example, a longitude of 116.4
				// becomes "116.4".
				sp.setLocationLng(String.valueOf(location.getLongitude()));
				sp.setLocationLat(String.valueOf(location.getLatitude()));
				sp.setCurrentStress(location.getAddrStr());
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
	}

	private void initDeviceInfo() {
		// A null ANDROID_ID is stored as "", so the field is never null.
		String did = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		mDid = did == null ? "" : did;
		mDname = Build.DEVICE;
		mDeviceVersion = PublicUtils.getDeviceSystemVersion();
		mAppVersion = PublicUtils.getAppVersion(this);
		mModel = Build.MODEL;
		mFrom = PublicUtils.getMetaData(this, null);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Stores the numeric type of the active network as text, such as "1" for Wi-Fi or "0" for
		// mobile data. It stores "" when no network is active or the service is missing.
		mNetType = info == null ? "" : String.valueOf(info.getType());
	}

	/** 退出应用 */
	public static void exit(Activity activity) {
		// Ends the exit event through UMengUtil first; only the given activity is finished here.
		UMengUtil.endEventByExitApp();
		activity.finish();
	}
}
