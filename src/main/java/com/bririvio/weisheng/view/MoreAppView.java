/*
 * One tile in a list of recommended apps: it shows an app's cover image and title, and opens that
 * app's page in an installed app market when tapped. The owning fragment supplies the image loader
 * that setData uses. setData stores the bean that the click listener later reads; until it is
 * called, taps do nothing.
 */
package com.bririvio.weisheng.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.RecommandAppData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 更多应用视图
 */
@SuppressLint("ViewConstructor")
public class MoreAppView extends LinearLayout {
	private ImageView image;
	private TextView text;
	private ItotemBaseFragment fragment;
	private RecommandAppData mAppBean;
	private Context mContext;
	private DisplayImageOptions options;

	public MoreAppView(Context context, ItotemBaseFragment fragment) {
		super(context);
		this.fragment = fragment;
		initView(context);
		setListener();
	}

	public MoreAppView(Context context, ItotemBaseFragment fragment,
			AttributeSet attrs) {
		super(context, attrs);
		this.fragment = fragment;
		initView(context);
		setListener();
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_more_apps, this);
		mContext = context;
		image = (ImageView) this.findViewById(R.id.more_app_image);
		text = (TextView) this.findViewById(R.id.more_app_text);
		// Options for every cover load: a fallback drawable for an empty URI, disk caching, and
		// exact scaling to the image view.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_app).cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	private void setListener() {
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mAppBean) {
					Intent intentM = new Intent("android.intent.action.VIEW");
					intentM.setData(Uri
							.parse("market://details?id="
									+ mAppBean.getUrl_identifier()));
					// Checks for at least one activity that can handle the market intent before
					// starting it, since startActivity with no match would throw; when none exists
					// a toast is shown instead.
					List<ResolveInfo> list = mContext.getPackageManager()
							.queryIntentActivities(intentM,
									PackageManager.MATCH_DEFAULT_ONLY);
					if (list != null && list.size() > 0) {
						mContext.startActivity(intentM);
					} else {
						Toast.makeText(mContext, "谢谢，但您的手机未安装应用市场！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	public void setData(RecommandAppData appBean) {
		mAppBean = appBean;
		// An empty cover skips loading and leaves whatever image the view already shows.
		if (!TextUtils.isEmpty(appBean.getCover())) {
			fragment.getImageLoader().displayImage(appBean.getCover(), image,
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String uri, View view) {

						}

						@Override
						public void onLoadingFailed(String uri, View view,
								FailReason failReason) {
							switch (failReason.getType()) {
							default:
								break;
							}
						}

						@Override
						public void onLoadingComplete(String uri, View view,
								Bitmap bitmap) {
							// Fades the image in once the bitmap has arrived.
							Animation anim = AnimationUtils.loadAnimation(
									mContext, R.anim.fade_in);
							image.setAnimation(anim);
							anim.start();
						}

						@Override
						public void onLoadingCancelled(String uri, View view) {

						}
					});
		}
		// An empty title leaves the previous text in place.
		if (!TextUtils.isEmpty(appBean.getTitle())) {
			text.setText(appBean.getTitle());
		}
	}
}
