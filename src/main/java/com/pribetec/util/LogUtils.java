/*
 * Wraps android.util.Log so that nothing is printed unless AppConfig.DEBUG is true; the
 * one-argument i uses TAG.
 */
package com.pribetec.util;

import android.util.Log;

import com.pribetec.util.config.AppConfig;

/**
 * 日志输出，仅在AppConfig.DEBUG时打印
 */
public class LogUtils {
	private static final String TAG = "pribetec";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (AppConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (AppConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}
}
