/*
 * Opens a date picker preset to the given Calendar's day; the chosen date reaches the caller only
 * through the listener, since nothing is returned.
 */
package com.pribetec.util;

import android.app.DatePickerDialog;
import android.content.Context;

import com.pribetec.R;

import java.util.Calendar;

/**
 * 弹出对话框
 */
public class DialogUtil {
	/**
	 * 显示日期对话框
	 * 
	 * @param context 上下文
	 * @param curCalendar 当前显示的日期
	 * @param listener 对话框日期被设置之后的监听器
	 */
	public static void showDateDialog(Context context, Calendar curCalendar,
			DatePickerDialog.OnDateSetListener listener) {
		// Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so the month
		// passes through unchanged.
		DatePickerDialog dateDialog = new DatePickerDialog(context,
				R.style.Theme_Light_FullScreenDialogAct, listener,
				curCalendar.get(Calendar.YEAR),
				curCalendar.get(Calendar.MONTH),
				curCalendar.get(Calendar.DAY_OF_MONTH));

		dateDialog.show();
	}
}
