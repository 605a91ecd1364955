/*
 * Wraps one private SharedPreferences file named by the caller, with string and boolean reads and
 * writes and a clear.
 */
package com.pribetec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写，按文件名区分
 */
public class SPUtils {
	private SharedPreferences mSp;

	public SPUtils(Context context, String fileName) {
		mSp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public void setValue(String key, String value) {
		// Each write opens its own editor and commits synchronously, so the value is stored when
		// the call returns; the boolean result of commit is ignored.
		mSp.edit().putString(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		mSp.edit().putBoolean(key, value).commit();
	}

	public String getValue(String key, String defValue) {
		return mSp.getString(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) {
		return mSp.getBoolean(key, defValue);
	}

	public void clear() {
		// Removes every key in this file only.
		mSp.edit().clear().commit();
	}
}
