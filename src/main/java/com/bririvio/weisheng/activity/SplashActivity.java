/*
 * Shows the launch screen: it requests one advertisement from the server, may display its picture,
 * and then opens the guide or index screen. initView binds the data-preparation service, starts
 * the version check and starts the message service. initData builds the image options and sends
 * the ad request. The request's parse callback pads the wait to at least two seconds. Its result
 * callback either schedules handler message 1 after three seconds or posts message 2 with the
 * picture URL and display time. Message 1 and failed or cancelled picture loads call lanchMain
 * unless needUpdate is set.
 */
package com.bririvio.weisheng.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.loghandler.MyLog;
import com.bririvio.personal.server.GetNewsBoxServer;
import com.bririvio.weisheng.ItotemBaseActivity;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.ADBean;
import com.bririvio.weisheng.bean.JsonResult;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.service.PerpareDataService;
import com.bririvio.weisheng.service.UpgradeService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SplashActivity extends ItotemBaseActivity {
	private ImageView ad;
	private UpgradeService upgradeService;
	/**
	 * While true, neither handler message 1 nor a failed or cancelled picture load leaves the
	 * splash screen; only setUpdateTure and setUpdateFalse change it.
	 */
	private boolean needUpdate;
	/**
	 * Moment the ad request was sent; receiveData measures from it to pad the total wait to two
	 * seconds.
	 */
	private long timeStart;
	private DisplayImageOptions options;
	private ImageView splash_bg;

	/**
	 * Becomes true once the ad picture finishes loading or the reply has no usable ad list; it
	 * stays false for a null reply or an ad without a picture URL.
	 */
	private boolean isLoaded = false;

	private void setIsLoaded(boolean load) {
		isLoaded = load;
	}

	public boolean getIsLoaded() {
		return isLoaded;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and upgradeService are set before super.onCreate; initView looks up views in
		// this layout and calls upgradeService.checkVersion.
		setContentView(R.layout.splash);

		upgradeService=UpgradeService.getInstance(this,false);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		ad = (ImageView) findViewById(R.id.image_ad);
		splash_bg=(ImageView)findViewById(R.id.splash_bg);
		Intent serviceIntent = new Intent(SplashActivity.this,
				PerpareDataService.class);
		serviceIntent.setAction("com.kunshanweisheng.service");
		// BIND_AUTO_CREATE creates the service if needed; on connection onService starts location
		// and the preload calls, and onDestroy releases the binding.
		bindService(serviceIntent, onService, Context.BIND_AUTO_CREATE);
		upgradeService.checkVersion();
		Intent messageIntent = new Intent(this, GetNewsBoxServer.class);
		startService(messageIntent);
	}
	public void setUpdateTure(){
		needUpdate=true;
	}
	public void setUpdateFalse(){
		needUpdate=false;
	}
	@Override
	protected void initData() {
		// An empty picture URL shows the splash drawable instead, and downloaded pictures are
		// cached on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.splash).cacheOnDisc().build();

		getAdReq();
	}

	/**
	 * Message 1 ends the splash screen unless an update is pending; message 2 carries the ad
	 * picture URL and its display time in seconds in its Bundle.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyLog.w("cxm", "handler--1--needUpdate="+needUpdate);
				if(!needUpdate){
					lanchMain();
				}
				
				break;
			case 2:
				final Bundle bundle = msg.getData();
				final String url = bundle.getString("url");
				// Display time in seconds; for example 5 sends message 1 5000 ms after the picture
				// has loaded.
				final int time=bundle.getInt("time");
				imageLoader.displayImage(url, ad, options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								if(!needUpdate){
									lanchMain();
								}
								
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								setIsLoaded(true);
								// The countdown starts only once the picture is visible, so the ad
								// stays on screen for its full time.
								mHandler.sendEmptyMessageDelayed(1, time * 1000);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								if(!needUpdate){
									lanchMain();
								}
								
							}

						});

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void setListener() {

	}

	private void getAdReq() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Asks the ad api with pid 29; timeStart is recorded right after the task starts so
		// receiveData can measure the elapsed time.
		ParamThree mp = new ParamThree("ad", "api", "get_ad");
		params.add(new BasicNameValuePair("pid", "29"));
		ReqJsonTask task = new ReqJsonTask(getAdRequest, this, false);
		task.execute(mp, params);
		timeStart = System.currentTimeMillis();
	}

	RequestInterface getAdRequest = new RequestInterface() {

		@Override
		public Object receiveData(String requestURL, String dataJSON,
				String flag) {
			MyLog.i("cxm", "dataJosn==" + dataJSON);
			Gson gson = new Gson();
			Type cvbType = new TypeToken<JsonResult<ADBean>>() {
			}.getType();
			JsonResult<ADBean> result = null;
			try {
				// A malformed reply is logged and leaves result null, which reciveMessage treats
				// like a failed request.
				result = gson.fromJson(dataJSON, cvbType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			MyLog.w("cxm", "result==" + result);
			long timeEnd = System.currentTimeMillis();
			long excuteTime = timeEnd - timeStart;
			// Pads to at least 2000 ms since the request: a reply after 500 ms sleeps 1500 ms, and
			// one after 2500 ms does not sleep.
			if (excuteTime < 2000) {
				try {
					Thread.sleep(2000 - excuteTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			// No reply: keep the plain splash and launch after three seconds.
			if (result == null) {
				timeStart(3);
			} else {
				@SuppressWarnings("unchecked")
				final JsonResult<ADBean> jr = (JsonResult<ADBean>) result;
				// Only the first ad is used, and only when the result code is 1 and the list is
				// non-empty.
				if (1 == jr.getResult() && null != jr.getData()
						&& jr.getData().size() > 0) {
					if (TextUtils.isEmpty(jr.getData().get(0).getTrue_bigpicurl())) {
						timeStart(3);
					} else {
						String url = jr.getData().get(0).getTrue_bigpicurl();
						MyLog.i("cxm", "url=" + url);
						Message messg = new Message();
						messg.what = 2;
						Bundle bdl = new Bundle();
						bdl.putString("url", url);
						bdl.putInt("time", jr.getData().get(0).getAdtime());
						messg.setData(bdl);
						mHandler.sendMessage(messg);
						// The tap listener is set before the picture loads; a tap opens the ad's
						// link with ACTION_VIEW only when its URL is non-empty.
						ad.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(!TextUtils.isEmpty(jr.getData().get(0).getUrl())){
								Uri uri = Uri.parse(jr.getData().get(0)
										.getUrl());
								if (null != uri) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}
								}
							}
						});
					}
				} else {
					// Any other result code or an empty list still marks the screen loaded and
					// launches after three seconds.
					setIsLoaded(true);
					timeStart(3);
				}
			}
		}

		@Override
		public void appearException(Exception e, String exception, String flag) {

		}
	};

	/**
	 * Schedules message 1 after the given number of seconds; for example 3 gives a 3000 ms delay.
	 */
	private void timeStart(int time) {
		mHandler.sendEmptyMessageDelayed(1, time * 1000);
		
	}

	/**
	 * GuideActivity opens only when the stored help flag is exactly the string "true"; either way
	 * the splash finishes, so back does not return to it.
	 */
	public void lanchMain() {
		if (spUtil.getHelp1().equals("true")) {
			Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(SplashActivity.this, IndexActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private ServiceConnection onService = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {
			// The cast requires the binder from PerpareDataService to be its LocalBinder.
			appService = ((PerpareDataService.LocalBinder) rawBinder)
					.getService();
			appService.startLocation();
			// The same call is made three times, with 0 as the first argument and 1, 2 and 3 as
			// the second.
			appService.getHospitalsOrMedicines(0, 1);
			appService.getHospitalsOrMedicines(0, 2);
			appService.getHospitalsOrMedicines(0, 3);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// appService is public and becomes null when the connection drops, so readers must
			// check it.
			appService = null;
		}
	};
	public PerpareDataService appService;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the whole process at once rather than just this screen, so any pending
			// launch never happens.
			System.exit(0);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}



	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the binding made in initView.
		unbindService(onService);
		super.onDestroy();
	}

}
