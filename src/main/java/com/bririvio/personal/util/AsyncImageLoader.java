/*
 * Loads avatar images through universal-image-loader, behind a lazily created singleton.
 */
package com.bririvio.personal.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 头像异步加载（universal-image-loader），失败时保留原图
 */
public class AsyncImageLoader {

	private static AsyncImageLoader instance;

	private AsyncImageLoader() {
	}

	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null) {
			instance = new AsyncImageLoader();
		}
		return instance;
	}

	public void getAvatarImage(Context context, String url, ImageView imageView) {
		ImageLoader loader = ImageLoader.getInstance();
		// The loader is initialised with defaults from the application context, and only on first
		// use; later calls reuse that setup.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		loader.displayImage(url, imageView);
	}
}
