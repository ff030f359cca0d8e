/*
 * Starts the camera or an image picker for a result; the caller's onActivityResult tells the two
 * apart by REQUEST_CAMERA and REQUEST_ALBUM_CROP.
 */
package com.bririvio.personal.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 拍照、相册选图
 */
public class MediaTools {

	/**
	 * These codes share the calling activity's request-code space, so they must differ from any
	 * other request code it uses.
	 */
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_ALBUM_CROP = 2;

	/** 拍照，结果的 extras "data" 为缩略图 */
	public static void chooseCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** 从相册选图并裁剪成正方形，结果的 "data" 为 Bitmap */
	public static void chooseAlbumCrop(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The crop extras ask for a square 150 by 150 image returned inline as data rather than
		// written to a file.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_ALBUM_CROP);
	}
}
