/*
 * Checks the installed app version against a server answer, offers an update dialog, downloads the
 * new package to external storage and hands it to the system installer. getInstance stores the
 * activity and show flag in static fields. checkVersion records versionName and sends the request,
 * and getVersionRequest parses the reply and posts a message to mHandler. The handler compares
 * versions and shows the dialog; the upgrade button starts downLoadApk, whose thread fills mFile
 * and posts back so installApk runs on the handler's thread. Most end states, such as failure,
 * cancel or an already current version, finish by calling the registered OnCallBack.
 */
package com.bririvio.weisheng.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.loghandler.MyLog;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.activity.SplashActivity;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.bean.VersionDetialInfo;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.PublicUtils;
import com.bririvio.weisheng.utils.SharedPreferencesUtil;
import com.bririvio.weisheng.utils.ToastAlone;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpgradeService {
	/**
	 * Refreshed on every getInstance call; used only after a finished download to store the server
	 * version.
	 */
	private static SharedPreferencesUtil sPU;
	/**
	 * Set true when a download-success message is handled and never reset in this class, so it
	 * stays true for the rest of the process.
	 */
	public static boolean isDownloaded = false;
	public OnCallBack mCallBack;
	static final String TAG = "UpgradeService";
	/**
	 * Assigned only when the reply carries non-null data; the dialog, download and install steps
	 * all read it, so they depend on a successful check first.
	 */
	private BaseDataBean<VersionDetialInfo> mUpdateInfo;
	private ProgressDialog mProgressDialog;

	private AlertDialog installDialog;
	/**
	 * Singleton instance; mContext and mShow are static and overwritten by each getInstance call,
	 * so dialogs and toasts go to the most recently passed activity.
	 */
	private static UpgradeService mUpgradeService;
	private static Activity mContext;
	private static boolean mShow;
	/**
	 * Message codes handled by mHandler. The no-storage code is also sent when the download thread
	 * throws any exception.
	 */
	private static final int DOWNLOAD_FAILED = 0;
	private static final int DOWNLOAD_SUCC = 1;
	private static final int SERVER_TIMEOUT = 2;
	private static final int VERSION_COMPARE = 3;
	private static final int NO_SDCARD = 4;
	private static final int DOWNLOAD_FORCE_CANCEL = 5;
	public static final int NO_NEED = 0;
	public static final int NEED = 1;
	/**
	 * Set true by getFileFromServer when external storage is mounted, then passed to installApk on
	 * success.
	 */
	boolean flag;

	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * singleton, which lets the download thread hand results back to that thread for UI work.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_FAILED:
				Toast.makeText(mContext, R.string.version_error,
						Toast.LENGTH_SHORT).show();
				if (mContext instanceof SplashActivity) {
					((SplashActivity) mContext).lanchMain();
				}
				callBack();
				break;

			case DOWNLOAD_SUCC:
				// A force value of 1 means a mandatory update; in that case the splash screen does
				// not launch the main screen while the installer starts.
				int data = msg.getData().getInt("force");
				isDownloaded = true;
				if (data != 1 && mContext instanceof SplashActivity) {
					((SplashActivity) mContext).lanchMain();
				}
				callBack();
				// mFile is null when storage was not mounted, because the thread still posts
				// success; this check skips the install then.
				if (mFile != null)
					installApk(mFile, flag);
				break;
			case SERVER_TIMEOUT:
				callBack();
				break;
			case VERSION_COMPARE:
				// Plain string equality: any mismatch, whether the server version is higher or
				// lower, leads to the update dialog. versionName must already be set by
				// checkVersion.
				if (versionName.equals(mUpdateInfo.getData().getVersion())) {
					if (mShow) {
						ToastAlone.showToast(mContext, "当前已是最新版本", Toast.LENGTH_SHORT);
					}
					// Reuses the timeout code only to reach callBack.
					mHandler.sendEmptyMessage(SERVER_TIMEOUT);
				} else {
					// 如果是加载页则先设置有更新进入主界面
					if (mContext instanceof SplashActivity) {
						((SplashActivity) mContext).setUpdateTure();
					}
					showUpdataDialog();
				}
				break;
			case NO_SDCARD:
				Toast.makeText(mContext, "无法下载升级包，请插入sd卡", Toast.LENGTH_LONG)
						.show();
				callBack();
				break;
			case DOWNLOAD_FORCE_CANCEL:// 强制更新，点了取消直接退出当前activity
				if (mContext instanceof SplashActivity) {
					// Only the splash screen ends the process; other activities stay open after a
					// forced-update cancel.
					System.exit(0);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	String versionName;

	/**
	 * Installs the package from the fixed path that getFileFromServer writes to. It still passes
	 * the signature check in installApk first.
	 */
	public void insallTheApk() {
		String savepath = Environment.getExternalStorageDirectory().getPath();
		savepath += "/bririvio/cache";
		File file = new File(savepath, "bririvio_weisheng.apk");
		installApk(file, true);
	}

	private void callBack() {
		if (mCallBack != null) {
			mCallBack.onCallBack();
		}
	}

	public interface OnCallBack {
		public void onCallBack();
	}

	/**
	 * Every call replaces the shared activity and show flag, even when the instance already
	 * exists, and rebinds the preferences helper to that activity.
	 */
	public static UpgradeService getInstance(Activity context, boolean show) {
		mContext = context;
		mShow = show;
		if (mUpgradeService == null) {
			mUpgradeService = new UpgradeService();
		}
		sPU = SharedPreferencesUtil.getinstance(mContext);
		return mUpgradeService;
	}

	/**
	 * 检查更新
	 */
	public void checkVersion() {
		// versionName is read here, before the request goes out. If the package lookup fails it
		// stays at its previous value.
		PackageManager pm = mContext.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		getVersionInfo();
	}

	/**
	 * receiveData turns the JSON into a BaseDataBean and returns null on a syntax error.
	 * reciveMessage then only logs a null result, so no handler message and no callBack follow on
	 * that path.
	 */
	RequestInterface getVersionRequest = new RequestInterface() {

		public Object receiveData(String requestURL, final String dataJSON,
				String flag) {
			LogUtil.i("cxm", "getVersionRequest=" + dataJSON);
			Gson gson = new Gson();
			BaseDataBean<VersionDetialInfo> result = null;
			Type cvbType = new TypeToken<BaseDataBean<VersionDetialInfo>>() {
			}.getType();
			try {
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}

		public void appearException(Exception e, String exception, String flag) {

		}

		public void reciveMessage(String requestURL, Object result, String flag) {
			if (result == null) {
				LogUtil.i("test", "result is null");
			} else {
				BaseDataBean<VersionDetialInfo> jr = (BaseDataBean<VersionDetialInfo>) result;
				VersionDetialInfo info = jr.getData();
				if (info != null) {
					mUpdateInfo = jr;
					mHandler.sendEmptyMessage(VERSION_COMPARE);
				} else {
					mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
				}
			}
		}

	};

	private void getVersionInfo() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Names the check_version endpoint; the request body holds only the signed parameter
		// produced by PublicUtils.getSign.
		ParamThree mp = new ParamThree("system", "api", "check_version");
		params.add(new BasicNameValuePair("_secdata", PublicUtils
				.getSign(null)));
		new ReqJsonTask(getVersionRequest, mContext, mShow).execute(mp, params);
	}

	/**
	 * The dialog is created and shown before its window content is replaced with the custom
	 * layout, because findViewById on the window needs that layout in place.
	 */
	public void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(mContext);
		final AlertDialog alertDialog = builer.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		alertDialog.setCancelable(true);
		window.setContentView(R.layout.notification_dialog);
		TextView txtTitle = (TextView) window.findViewById(R.id.notify_title);
		TextView txtMessage = (TextView) window
				.findViewById(R.id.notify_message);
		Button leftBtn = (Button) window.findViewById(R.id.notify_left_btn);
		Button rightBtn = (Button) window.findViewById(R.id.notify_right_btn);
		leftBtn.setText("稍候再说");
		rightBtn.setText("马上升级");
		txtTitle.setText("发现可用的新版本");
		txtMessage.setText(mUpdateInfo.getData().getMsg());
		// A force value of 1 hides the postpone button, leaving only the upgrade action.
		if (1 == mUpdateInfo.getData().getForce()) {
			builer.setCancelable(false);
			leftBtn.setVisibility(View.GONE);
		} else {
			builer.setCancelable(true);
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					callBack();
				}
			});
		}
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For a forced update the postpone path finishes the activity. Otherwise on the
				// splash screen it clears the update mark and launches the main screen only if
				// loading has already finished.
				if (mUpdateInfo.getData().getForce() == 1) {
					mContext.finish();
				} else {
					if (mContext instanceof SplashActivity) {
						((SplashActivity) mContext).setUpdateFalse();
						MyLog.w("cxm", "updateService--isLoaded---"
								+ ((SplashActivity) mContext).getIsLoaded());
						if (((SplashActivity) mContext).getIsLoaded()) {
							((SplashActivity) mContext).setUpdateTure();
							((SplashActivity) mContext).lanchMain();
						}
					}
				}
				alertDialog.dismiss();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// The dialog is dismissed before the progress dialog opens, and the force value is
				// carried into the download for the cancel and success handling.
				downLoadApk(mUpdateInfo.getData().getForce());
			}
		});
		builer.setTitle(R.string.upgrade_title);
		builer.setMessage(mUpdateInfo.getData().getMsg());
		// Set last, so this is the cancel listener in effect. On a forced update it finishes the
		// activity; otherwise it moves on from the splash screen and runs callBack.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				MyLog.i("cxm", "cancel--1");
				if (mUpdateInfo.getData().getForce() == 1) {
					mContext.finish();
				} else {
					if (mContext instanceof SplashActivity) {
						((SplashActivity) mContext).lanchMain();
					}
					callBack();
				}
			}
		});
	}

	private void downLoadApk(final int force) {
		// The progress dialog is both passed to getFileFromServer for progress updates and
		// dismissed by the thread on success or failure.
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage(mContext
				.getString(R.string.download_version));
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (force == 1) {
					mHandler.sendEmptyMessage(DOWNLOAD_FORCE_CANCEL);
				} else {
					mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
				}
			}
		});
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// Any exception here, from network or file errors alike, is reported through
					// the no-storage message.
					mFile = getFileFromServer(mUpdateInfo.getData().getUrl(),
							mProgressDialog);
					mProgressDialog.dismiss();
					Message msg = new Message();
					msg.what = DOWNLOAD_SUCC;
					Bundle bdl = new Bundle();
					bdl.putInt("force", force);
					msg.setData(bdl);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					mProgressDialog.dismiss();
					mHandler.sendEmptyMessage(NO_SDCARD);
				}
			}
		}.start();
	}

	private File mFile;

	/**
	 * 获取安装包
	 * 
	 * @param path
	 * @param progressDialog
	 * @return
	 * @throws Exception
	 */
	public File getFileFromServer(String path, ProgressDialog progressDialog)
			throws Exception {
		// Writes into a cache folder under external storage and returns null without downloading
		// when storage is not mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String savepath = Environment.getExternalStorageDirectory()
					.getPath();
			savepath += "/bririvio";
			Log.e("cxm", "sd卡");
			flag = true;
			File appDir = new File(savepath);
			// mkdir creates one level only, so "/bririvio" must exist before "/cache" is made under
			// it.
			if (!appDir.exists() || !appDir.isDirectory()) {
				appDir.mkdir();
			}

			savepath += "/cache";
			File cacheDir = new File(savepath);
			if (!cacheDir.exists() || !cacheDir.isDirectory()) {
				cacheDir.mkdir();
			}
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set, at 5000 ms; reads wait with no timeout set here.
			conn.setConnectTimeout(5 * 1000);
			// The progress maximum is the reported content length, which is -1 when the server
			// sends no length.
			progressDialog.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();

			File file = new File(savepath, "bririvio_weisheng.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			// The file is copied in chunks of up to 1024 bytes, and total is the running byte
			// count: after three full reads the bar shows 3072.
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				progressDialog.setProgress(total);
			}
			fos.close();
			bis.close();
			is.close();
			// The new version is saved only after the whole file is written and the streams are
			// closed.
			sPU.setVerson(mUpdateInfo.getData().getVersion());
			return file;
		} else {
			// Returning null still leads the caller to post success, with a null mFile.
			ToastAlone.showToast(mContext, "无法下载升级包，请插入sd卡", Toast.LENGTH_SHORT);
			return null;
		}
	}

	/**
	 * 安装新版本应用
	 * 
	 * @param f
	 */
	private void installApk(File f, boolean flag) {
		// The installer opens only for a package whose signatures match the running app; otherwise
		// an error toast is shown and nothing else happens.
		if (!isSignedAsInstalledApp(f)) {
			Toast.makeText(mContext, R.string.version_error,
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		// The activity is started with the new-task flag, and on the splash screen the activity is
		// then finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = getMIMEType(f);
		// A file Uri plus the package MIME type from getMIMEType routes the intent to the system
		// package installer.
		intent.setDataAndType(Uri.fromFile(f), type);
		mContext.startActivity(intent);
		if (mContext instanceof SplashActivity) {
			mContext.finish();
		}
	}

	/**
	 * Accepts only a real file that parses as an archive with at least one signature, has this
	 * app's package name, and has a signature array equal to the installed one in length, order
	 * and content. A lookup failure returns false.
	 */
	private boolean isSignedAsInstalledApp(File f) {
		if (f == null || !f.isFile()) {
			return false;
		}
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(f.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			if (!mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		/* 取得扩展名 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		/* 依扩展名的类型决定MimeType */
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		/* 如果无法直接打开，就跳出软件列表给用户选择 */
		if (!end.equals("apk")) {
			type += "/*";
		}
		return type;
	}

	public void setOnCallBack(OnCallBack callBack) {
		mCallBack = callBack;
	}

}
