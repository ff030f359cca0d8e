/*
 * Lazily created singleton holding two public maps from string keys to bitmaps, which callers read
 * and fill directly.
 */
package com.bririvio.weisheng.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * 缓存图片的位置
 * 
 * */
public class GalleryUtil{
	
	private static GalleryUtil _instance = null;
	/*photo瀑布流图片的缓存*/
	public HashMap<String,Bitmap> cacheMp = new HashMap<String,Bitmap>();	
	public HashMap<String,Bitmap> cacheMp2 = new HashMap<String,Bitmap>();	
	
	private GalleryUtil() {}
	
	public static GalleryUtil getInance() {
		if ( _instance == null )
			_instance = new GalleryUtil();
		
		return _instance;
	}
	
	
	
}
