/*
 * Formats the current local time as a 14-digit yyyyMMddHHmmss string. A new SimpleDateFormat is
 * built on each call, so no instance of that non-thread-safe class is shared.
 */
package com.bririvio.weisheng.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

	/** 当前时间, 如 20140512093015 */
	public static String getDateMyFormat() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}
}
