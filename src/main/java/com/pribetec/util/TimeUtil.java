/*
 * Formats a millisecond timestamp with a pattern the caller gives.
 */
package com.pribetec.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeUtil {

	/**
	 * 把毫秒时间转成指定格式的字符串
	 */
	public static String getTime2String(long time, String format) {
		// A new SimpleDateFormat per call avoids sharing that non-thread-safe class; the default
		// locale and time zone apply.
		return new SimpleDateFormat(format).format(new Date(time));
	}
}
