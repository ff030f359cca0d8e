/*
 * Static helpers for building the encrypted request sign, reading manifest metadata, sizing list
 * and grid views to fit their content, converting units, checking connectivity, writing a string
 * to a file and formatting dates. Most methods need only their arguments, but getSign reads static
 * device and app fields from WeiShengApplication at call time.
 */
package com.bririvio.weisheng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bririvio.personal.protocol.XXTEA;
import com.bririvio.weisheng.WeiShengApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 工具类
 *
 */
public class PublicUtils {

	public static final String LOG_TAG = "appdev" + PublicUtils.class.getName();
	/**
	 * 上下文
	 */
	private Context myContext;

	public PublicUtils(Context mContext) {
		this.myContext = mContext;
	}

	/**
	 * 获取sign
	 *
	 * @param memberid
	 * @return 编码后的加密字符串
	 */
	public static String getSign(String memberid) {
		// A null or empty member id is sent as "0".
		String _memberid = "0";
		if (!TextUtils.isEmpty(memberid)) {
			_memberid = memberid;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("_memberid=").append(_memberid);
		// The device and app fields are read from WeiShengApplication's static values as they
		// stand at call time, so they must already be filled in.
		sb.append("&_did=").append(WeiShengApplication.mDid);// did :前端设备的唯一标识
		sb.append("&_dname=").append(WeiShengApplication.mDname);//设备名字
		// Seconds since the epoch, so two calls made in different seconds produce different signs.
		sb.append("&_requesttime=").append(System.currentTimeMillis() / 1000);
		sb.append("&_language=").append("zh");//语言，目前写死中文
		sb.append("&_version=").append(WeiShengApplication.mDeviceVersion);
		sb.append("&_appversion=").append(WeiShengApplication.mAppVersion);//appversion:应用程序版本号
		sb.append("&_model=").append(WeiShengApplication.mModel);
		sb.append("&_devicetoken=").append(WeiShengApplication.mDevicetoken);
		sb.append("&_from=").append(WeiShengApplication.mFrom);
		sb.append("&_network=").append(WeiShengApplication.mNetType);
		sb.append("&_systemtype=").append("android");
		sb.append("&_apptype=").append(WeiShengApplication.mAppType);
		sb.append("&_appid=").append("10"); // 10为卫生

		// The whole key=value query string is passed to XXTEA.encrypt64, and that result is what
		// gets returned.
		return XXTEA.encrypt64(sb.toString());
	}

	/**
	 * 加粗TextView中文字体
	 *
	 * @param textView 添加中文字体的TextView控件
	 */
	public static void blodChineseText(TextView textView) {
		textView.getPaint().setFakeBoldText(true);

	}

	public static String getMetaData(Context ctx, String key) {
		String channelId = "itotem";
		// An empty key falls back to "UMENG_CHANNEL". A missing key, a missing metadata bundle or
		// any lookup error all return "itotem".
		key = TextUtils.isEmpty(key) ? "UMENG_CHANNEL" : key;
		try {
			ApplicationInfo ai = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			Object value = ai.metaData.get(key);
			if (value != null) {
				channelId = value.toString();
			}
		} catch (Exception e) {
			// not found or error return default
		}
		return channelId;
	}

	/**
	 * 解析图片数组
	 *
	 * @param pic 以"|"分隔的图片链接
	 * @return 图片链接数组,数组不为null就一定具有数组元素，否则直接返回null
	 */
	public static String[] operationPicformget2(String pic) {
		if (!TextUtils.isEmpty(pic)) {
			// "[|]" is a character class, so the pipe is matched literally instead of acting as
			// regex alternation. For example, "a.jpg|b.jpg" gives two elements. Input made only of
			// pipes, such as "|", splits to an empty array, so the method logs it and returns
			// null.
			String[] pics = pic.split("[|]");
			if (pics != null && pics.length > 0) {
				return pics;
			} else {
				System.out.println(LOG_TAG + " picData: " + pic);
			}
		}
		return null;
	}

	/**
	 * 把dip转换成pix
	 *
	 * @param context  上下文
	 * @param dipValue dip
	 * @return pix
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
		// 3dip at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 判断url是否合法
	 *
	 * @param data 链接
	 * @return true合法，false不合法
	 */
	public static boolean isUrl(String data) {
		boolean isUrl = false;
		if (URLUtil.isHttpsUrl(data) || URLUtil.isHttpUrl(data)) {
			isUrl = true;
		}
		return isUrl;
	}

	public static Bitmap obtainPictureBitmap(Context mContext, int id) {
		Bitmap bitmap = null;
		try {
			InputStream inputStream = mContext.getResources().openRawResource(
					id);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel with no alpha channel, halving memory compared with
			// ARGB_8888. Any failure while decoding returns null.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;

	}

	/**
	 * 设备系统版本
	 *
	 * @return string 内核版本加系统增量版本号
	 */
	public static String getDeviceSystemVersion() {
		// The kernel version and the build incremental are joined with no separator between them.
		return new StringBuilder().append(System.getProperty("os.version"))
				.append(Build.VERSION.INCREMENTAL).toString();

	}

	/**
	 * 获取Android sdk版本
	 *
	 * @return 版本号
	 */
	public static String getSystemType() {
		// The API level as a string.
		return Build.VERSION.SDK;
	}

	/**
	 * 解析sdk版本号
	 *
	 * @param mContext 上下文
	 */
	public static void setConfigChanges(Context mContext) {
		String type = getSystemType();
		Integer.parseInt(type);
	}

	/**
	 * 判断网络是否畅通
	 * 
	 * @param mContext
	 *            上下文
	 * @return true 网络畅通，false 网络不可用
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		boolean isNetworkAvailable = false;
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true only when an active network reports itself connected. It does not check
		// that a server is reachable.
		if (cm != null) {
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			if ((netinfo != null) && netinfo.isConnected()) {
				isNetworkAvailable = true;
			}
		}
		return isNetworkAvailable;

	}

	/**
	 * 获取应用程序版本信息
	 * 
	 * @param mContext
	 *            上下文
	 * @return 版本
	 */
	public static String getAppVersion(Context mContext) {
		String version;
		try {
			version = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns an empty string when the package cannot be found.
			version = "";
		}
		return version;
	}

	/**
	 * Measures a view with no parent constraint. A layout without params is treated as full width
	 * and wrap content.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int heightSpec;
		// A positive height is measured exactly. WRAP_CONTENT and MATCH_PARENT are negative
		// constants, so either one measures with an unbounded height.
		if (lpHeight > 0) {
			heightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			heightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(widthSpec, heightSpec);
	}

	// 动态改变ListView的高度
	public static void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// 计算子项View的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// n items have n - 1 dividers. For example, 3 items of 50px with a 2px divider give
			// 150 + 4 = 154. An empty adapter yields minus one divider height. The list must
			// already have layout params.
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		} else {
			return;
		}
	}

	public static void setGridViewHeight(GridView gridview, int column) { //列数

		// 获取GridView对应的Adapter
		ListAdapter gridAdapter = gridview.getAdapter();

		if (gridAdapter != null) {
			// A zero column count would divide by zero in the row count, so it only logs.
			if (column != 0) {
				int totalHeight = 0;
				// The row count is count / column rounded up, for example 7 items in 3 columns give 3
				// rows and 6 items give 2. Row i's height is taken from item i.
				for (int i = 0; i < (gridAdapter.getCount() + column - 1) / column; i++) {
					// listAdapter.getCount()返回数据项的数目
					View listItem = gridAdapter.getView(i, null, gridview);
					// Null item views add no height.
					if (listItem != null) {
						// 计算子项View 的宽高
						listItem.measure(0, 0);
						// 统计所有子项的总高度
						totalHeight += listItem.getMeasuredHeight();
						System.out.println(totalHeight + "---------------------------------");
					}
				}
				// Replaces any earlier params with LinearLayout params, full width and the summed
				// row height, so earlier margins are dropped.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
				gridview.setLayoutParams(params);
			} else {
				System.out.println("除数不能为0");
			}
		} else {
			return;
		}
	}

	//获取年份和月份
	public static String getYearMonth() {
		StringBuilder ans = new StringBuilder();
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March is 2 + 1 = 3. It is appended without padding,
		// giving "year,3".
		int month = cal.get(Calendar.MONTH) + 1;
		ans.append(year).append(",").append(month);

		return ans.toString();

	}

	//获取天
	public static String getDay() {
		StringBuilder ans = new StringBuilder();
		Calendar cal = Calendar.getInstance();
		// Day of the month without padding, for example "5".
		int date = cal.get(Calendar.DATE);
		return ans.append(date).toString();
	}

	public static void saveDatatoLocalFile(String parms, String path) {

		if (TextUtils.isEmpty(parms)) {
			return;
		}

		if (TextUtils.isEmpty(path)) {
			return;
		}

		File file = new File(path);

		// Any existing file is deleted first, so its content is replaced rather than appended to.
		// If createNewFile returns false, nothing is written.
		if (file != null && file.exists()) {
			file.delete();
		}

		FileOutputStream outStr = null;

		try {
			if (file.createNewFile()) {
				outStr = new FileOutputStream(file);
				if (outStr != null) {
					// Uses the platform default charset.
					outStr.write(parms.getBytes());
					outStr.flush();
				}
				LogUtil.i("cxm", " file path" + path);
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (outStr != null) {
				try {
					outStr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static int px2sp(float pxValue, float fontScale) {
		// Uses the same rounding as dip2px. For example, 30px at font scale 1.5 gives 20 + 0.5 =
		// 20.5, which becomes 20.
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static TextView getRadioButton(Context context) {
		TextView rdbtn = new TextView(context);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		// The margin and padding are raw pixels, so they shrink on denser screens. setTextSize(15)
		// is in sp.
		params.leftMargin = 8;
		rdbtn.setPadding(17, 0, 17, 0);
		rdbtn.setGravity(Gravity.CENTER);
		rdbtn.setTextSize(15);
		rdbtn.setTextColor(Color.BLACK);
		rdbtn.setLayoutParams(params);

		return rdbtn;

	}

	/**
	 * 卸载与activity相关的输入软件盘
	 *
	 * @param activity 需要卸载输入法的activity
	 */
	public static void hideSoftMethod(Activity activity){
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// With nothing focused, getCurrentFocus returns null; the resulting
			// NullPointerException is caught and printed, so the call does nothing.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//时间戳转时间
	public static String TimeStamp2Date(String timestampString, String formats) {
		String date = "";
		try {

		// The string is read as milliseconds, so a seconds value such as the one in getSign would
		// land near the epoch. A parse error or a bad pattern returns an empty string.
		Long timestamp = Long.parseLong(timestampString);
		date = new SimpleDateFormat(formats, Locale.getDefault()).format(new Date(timestamp));
		return date;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	//获取日期对应的星期数
	public static String getWeek(String pTime) {

		String week = "星期";

		// Expects yyyy-MM-dd. If parsing fails, the calendar keeps the current time, so today's
		// weekday is returned.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value appends its day
		// character to "星期".
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			week += "日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			week += "六";
		}
		return week;
	}
}
