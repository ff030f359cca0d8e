/*
 * Saves a bitmap as a PNG file and reports success as a boolean instead of throwing.
 */
package com.bririvio.personal.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileTools {

	/** 把图片以 PNG 写到 dirPath + fileName，成功返回 true */
	public static boolean writeBitmap(String dirPath, String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		File dir = new File(dirPath);
		if (!dir.exists()) {
			// The mkdirs result is not checked; if the folder is still missing, opening the file
			// throws and false is returned.
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			// Paths are joined by plain concatenation, so dirPath needs its trailing separator, as
			// in "/a/b/" + "c.png".
			out = new FileOutputStream(new File(dirPath + fileName));
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
