/*
 * Gives subclasses one way to build content Uris under a single authority.
 */
package com.bririvio.weisheng.db;

import android.net.Uri;

/**
 * 数据库工具基类，生成ItotemContentProvider的Uri
 */
public class BaseDBUtil {
	/** The authority ItotemContentProvider's UriMatcher registers. */
	public static final String AUTHORITY = "com.itotem.db.kunshanweisheng";

	protected static Uri build(String path) {
		// The path follows the authority after one slash, so build("t_area") gives a Uri whose
		// path is /t_area.
		return Uri.parse("content://" + AUTHORITY + "/" + path);
	}
}
