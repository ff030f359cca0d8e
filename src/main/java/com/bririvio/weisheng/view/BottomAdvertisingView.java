/*
 * Shows a bottom advertising bar that downloads one image per ad on background tasks and rotates
 * through the images on a timer. setADList starts a GetAdPicture task per ad, and each result
 * lands in the bitmaps slot for its index through a SetDownImage callback on the main thread. The
 * first download to finish reveals the bar with a slide-in and arms the Handler, which then
 * advances position every adtime seconds and shows that slot's image. Clicking the image opens the
 * current ad's URL. Closing slides the bar out, sets closed and stops the timer, so later
 * downloads change nothing on screen.
 */
package com.bririvio.weisheng.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.ADBean;
import com.bririvio.weisheng.network.BaseRequest;
import com.bririvio.weisheng.utils.CacheObject;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.List;

/*******************************************************************************
 * 底部广告栏
 * 
 */
public class BottomAdvertisingView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Kept for the analytics event and for starting the browser activity from onClick.
	 */
	private Context mContext;
	/** 广告图背景 */
	private ImageView adBG;
	/** 广告图信息 **/
	private List<ADBean> beans;

	/** 获取请求图片 */
	private GetAdPicture getAdPicture;
	/** bitmap */
	private Bitmap[] bitmaps;
	/** 默认广告名 */
	private String defaultADName;
	/** Set once the user has closed the bar; later downloads neither show it nor rotate. */
	private boolean closed;

	/**
	 * Inflates the layout into this view and routes clicks on both the close button and the image
	 * to onClick.
	 */
	public BottomAdvertisingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.ms_layout_sore_advertising, this);
		ImageButton closeButton = (ImageButton) findViewById(R.id.layout_sore_advertisin_close);
		this.adBG = (ImageView) findViewById(R.id.layout_sore_advertisin_bg);

		closeButton.setOnClickListener(this);
		adBG.setOnClickListener(this);

	}

	/**
	 * 初始化图片
	 * 
	 * @param bitmap
	 */
	public void setImage(Bitmap bitmap) {
		adBG.setImageBitmap(bitmap);
		// Slides in from 150 px above over 200 ms; the animation is attached with setAnimation
		// rather than started, and the view is made visible only when it ends.
		TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, -150.0f, 0.0f);
		translate.setDuration(200);
		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(VISIBLE);
			}
		});
		setAnimation(translate);
	}

	/**
	 * 设置广告列表
	 * 
	 * @param beans
	 *            广告列表
	 */
	public void setADList(List<ADBean> beans) {

		// The list is kept, not copied, so position, the Handler and onClick all read from it
		// later; a null list leaves the earlier bitmaps and timer untouched.
		this.beans = beans;

		if (beans != null) {
			// Sized to the list so each download index maps to exactly one slot.
			bitmaps = new Bitmap[beans.size()];
			for (int i = 0; i < bitmaps.length; i++) {
				getAdPicture = new GetAdPicture(new SetDownImage() {
					@Override
					public void setImage(Bitmap bitmap, int i) {
						bitmaps[i] = bitmap;
						if (closed) {
							return;
						}
						// The image is swapped in and the timer restarted only when the ad now due
						// is the one that arrived; for example, adtime 5 gives a 5000 ms delay.
						if (position == i) {
							BottomAdvertisingView.this.setImage(i);
							mHandler.removeMessages(CHANG_PRICE);
							mHandler.sendEmptyMessageDelayed(CHANG_PRICE,
									BottomAdvertisingView.this.beans.get(position).getAdtime() * 1000);
						}
						// 首次加载到图片时显示底部广告栏
						if (getVisibility() != VISIBLE) {
							// Reveals the bar on whichever download finishes first, whatever its
							// index, sliding up from 150 px below over 200 ms; removing before
							// sending leaves a single pending rotation message.
							setVisibility(VISIBLE);
							TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, 150.0f, 0.0f);
							translate.setDuration(200);
							startAnimation(translate);
							mHandler.removeMessages(CHANG_PRICE);
							mHandler.sendEmptyMessageDelayed(CHANG_PRICE,
									BottomAdvertisingView.this.beans.get(position).getAdtime() * 1000);
						}

					}
				}, i);
				// Each ad gets its own task instance; the field ends up holding only the last one.
				getAdPicture.execute(beans.get(i).getTrue_picurl());
			}
		}
	}

	/**
	 * 设置图片
	 * 
	 * @param i
	 */
	private void setImage(int i) {
		// A missing bitmap leaves the previous image on screen.
		if (bitmaps[i] != null) {
			adBG.setImageBitmap(bitmaps[i]);
		}

	}

	/**
	 * Message code for one rotation step.
	 */
	private final int CHANG_PRICE = 11;
	/**
	 * Index of the ad on screen; advanced only by the Handler and read by clicks and restarts.
	 */
	private int position = 0;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANG_PRICE:
				// Wraps around the list; for example, with 3 ads position 2 becomes 0. Each step
				// reschedules itself with the new ad's adtime, so the loop runs until its message
				// is removed.
				position = (position + 1) % beans.size();
				setImage(position);
				sendEmptyMessageDelayed(CHANG_PRICE, beans.get(position).getAdtime() * 1000);
				break;

			}

		}
	};

	/**
	 * Stops rotation; a download that finishes later can still rearm it unless closed is set.
	 */
	public void removeMessages() {
		if (mHandler != null) {
			mHandler.removeMessages(CHANG_PRICE);
		}
	}

	/**
	 * Schedules the next step with the current ad's duration without removing one already pending;
	 * does nothing until setADList has supplied a list.
	 */
	public void sendMessages() {
		if (mHandler != null) {
			if (beans != null && beans.get(position) != null) {
				mHandler.sendEmptyMessageDelayed(CHANG_PRICE, beans.get(position).getAdtime() * 1000);
			}

		}

	}

	/**
	 * 销毁图片
	 */
	public void destroyBitmap() {
		// Recycles every downloaded bitmap, while the slots keep their references, so rotation has
		// to be stopped before this is called.
		if (bitmaps != null && bitmaps.length > 0) {
			for (int i = 0; i < bitmaps.length; i++) {
				if (bitmaps[i] != null) {
					bitmaps[i].recycle();
				}
			}
		}
	}

	/**
	 * 设置模块名
	 * 
	 * @param moduleName
	 */
	public void setModule(String moduleName) {
		// Fallback event label for ads without a name.
		defaultADName = moduleName;
	}

	// ////////////////////////////////////内部方法////////////////////////////////

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_sore_advertisin_bg:
			// Uses the ad at the current position; nothing happens without a list or a URL.
			if (beans != null && !TextUtils.isEmpty(beans.get(position).getUrl())) {

				Uri uri = Uri.parse(beans.get(position).getUrl());
				if (uri != null) {
					if (!TextUtils.isEmpty(beans.get(position).getName())) {
						// Logs the click under the ad's name, or under the module name when the ad
						// has none.
						MobclickAgent.onEvent(mContext, "ADClick", beans.get(position).getName());
					} else {
						MobclickAgent.onEvent(mContext, "ADClick", defaultADName);
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// NEW_TASK allows starting the activity when mContext is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
			break;
		case R.id.layout_sore_advertisin_close:
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!");
			// Slides the bar 150 px down over 200 ms before hiding it.
			TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, 0.0f, 150.0f);
			translate.setDuration(200);
			translate.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Teardown waits for the animation to end so the bar stays drawn while it
					// slides out; from then on closed stops download callbacks from showing the
					// bar or rearming the timer.
					setVisibility(View.GONE);
					closed = true;
					mHandler.removeMessages(CHANG_PRICE);
					// 广告条已经关闭标识
					CacheObject.getInance().put("physical_ad", "1");
					CacheObject.getInance().put("yibao_ad", "2");
					CacheObject.getInance().put("ws_ad_id", "3");
				}

			});
			startAnimation(translate);
			break;
		default:
			break;
		}

	}

	// ////////////////////////////////////////异步任务获取图片///////////////////////////////////////
	class GetAdPicture extends AsyncTask<String, Integer, Bitmap> {
		private SetDownImage setDownImage;
		private int i;

		public GetAdPicture(SetDownImage setDownImage, int i) {
			super();
			this.setDownImage = setDownImage;
			this.i = i;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Any failure in the request or in decoding is printed and yields null, which the
			// callback stores as an empty slot.
			Bitmap bitmap = null;
			InputStream ins = null;
			try {
				BaseRequest baseRequest = new BaseRequest();
				ins = baseRequest.getRequest(params[0]);
				bitmap = BitmapFactory.decodeStream(ins);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread, so the callback can touch views and the Handler directly.
			setDownImage.setImage(result, i);
			super.onPostExecute(result);
		}

	}

	/**
	 * Callback from a finished download to the view, carrying the index the task was created with.
	 */
	interface SetDownImage {
		/**
		 * 设置图片
		 * 
		 * @param bitmap
		 *            图片
		 * @param i
		 *            图片位置
		 */
		public void setImage(Bitmap bitmap, int i);
	}
	// ////////////////////////////////////////异步任务获取图片///////////////////////////////////////
}
