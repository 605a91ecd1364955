/*
 * Returns the external storage root path while storage is mounted; getSDPath gives the same result
 * whatever context is passed.
 */
package com.pribetec.view;

import android.content.Context;
import android.os.Environment;

/**
 * SD卡路径，没有SD卡时返回空串
 */
public class FileUtil {

	public static String getSDRootPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return "";
	}

	public static String getSDPath(Context context) {
		return getSDRootPath();
	}
}
