/*
 * Shows a short toast; a null or empty message shows nothing.
 */
package com.pribetec.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtils {

	public static void showMessage(Context context, String msg) {
		if (msg == null || msg.equals("")) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
