package com.pribetec.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 页面跳转工具类
 */
public class IntentUtil {

	/**
	 * 跳转页面
	 * @param startAct 跳转源页面
	 * @param endAct 跳转目标页面
	 */
	@SuppressWarnings("unchecked")
	public static void redirect(Context startAct, Class<? extends Activity> endAct) {
		Intent intent = new Intent();
		// Both the source context and the target class must be non-null. Otherwise an
		// ActivityNotFoundException is thrown and nothing is started.
		if (endAct != null && startAct != null) {
			intent.setClass(startAct, endAct);
			startAct.startActivity(intent);
		} else {
			throw new ActivityNotFoundException("activity can't be null");
		}
	}

	/**
	 * 跳转页面并携带数据
	 * @param startAct 跳转源页面
	 * @param endAct 跳转目标页面
	 * @param param 所携带的数据
	 */
	public static void redirect(Context startAct, Class<?> endAct, Bundle param) {
		Intent intent = new Intent();
		if (endAct != null && startAct != null) {
			intent.setClass(startAct, endAct);
			intent.putExtras(param);
			startAct.startActivity(intent);
		} else {
			throw new ActivityNotFoundException("activity can't be null");
		}
	}
	
	/**
	 * 传递数据并返回结果
	 * 
	 * @param startAct 跳转源页面
	 * @param endAct 跳转目标页面
	 * @param param 所携带的数据
	 * @param requestCode 请求码
	 */
	@SuppressWarnings("unchecked")
	public static void redirect(Activity startAct, Class<? extends Activity> endAct, Bundle param, int requestCode) {
		Intent intent = new Intent();
		if (endAct != null && startAct != null) {
			intent.setClass(startAct, endAct);
			intent.putExtras(param);
			// The result is delivered to startAct's onActivityResult with this requestCode.
			startAct.startActivityForResult(intent, requestCode);
		} else {
			throw new ActivityNotFoundException("activity can't be null");
		}
	}

	/**
	 * Action 跳转
	 * 
	 * @param startAct 跳转源页面
	 * @param action ACTION 常量
	 * @param flag Intent Flag
	 */
	public static void redirect(Context startAct, String action, int flag) {
		Intent intent = new Intent();
		// A null or empty action is rejected with a NullPointerException. startAct itself is not
		// checked here.
		if (action != null && !action.equals("")) {
			intent.setAction(action);
			// setFlags replaces any flags already on the intent instead of adding to them.
			intent.setFlags(flag);
			startAct.startActivity(intent);
		} else {
			throw new NullPointerException("action can't be null");
		}
	}
	
	/**
	 * Action带参数跳转
	 * 
	 * @param startAct 跳转源页面
	 * @param action ACTION 常量
	 * @param param 所携带的数据
	 */
	public static void redirect(Context startAct, String action, Bundle param) {
		Intent intent = new Intent();
		if (action != null && !action.equals("")) {
			intent.setAction(action);
			intent.putExtras(param);
			startAct.startActivity(intent);
		} else {
			throw new NullPointerException("action can't be null");
		}
	}
	
	/**
	 * 传递数据并返回结果码
	 * 
	 * @param startAct 跳转源页面
	 * @param endAct 跳转目标页面
	 * @param requestCode 请求码
	 */
	@SuppressWarnings("unchecked")
	public static void redirect(Activity startAct, Class<? extends Activity> endAct, int requestCode) {
		// Unlike the overloads above, this one does not check its arguments for null before
		// building the intent.
		Intent intent = new Intent();
		intent.setClass(startAct, endAct);
		startAct.startActivityForResult(intent, requestCode);
	}

	/**
	 * 传递数据并返回结果码
	 * 
	 * @param startAct 跳转源页面
	 * @param endAct 跳转目标页面
	 * @param requestCode 请求码
	 * @param param 所携带的数据
	 */
	@SuppressWarnings("unchecked")
	public static void redirect(Activity startAct, Class<? extends Activity> endAct, int requestCode, Bundle param) {
		Intent intent = new Intent();
		intent.setClass(startAct, endAct);
		intent.putExtras(param);
		startAct.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 开始服务
	 * @param startAct
	 * @param action ACTION 常量
	 * @param param
	 */
	public static void startService(Context startAct, String action, Bundle param) {
		Intent intent = new Intent();

		// The service is resolved by action alone, because no component or package is set.
		intent.setAction(action);
		intent.putExtras(param);
		startAct.startService(intent);
	}
	
	/**
	 * 拨打电话
	 * @param context 
	 * @param tel 电话号码
	 */
	public static void callPhone(Context context, String tel) {
		// A null or empty number is ignored. ACTION_CALL dials at once and needs the CALL_PHONE
		// permission.
		if (tel != null && !tel.equals("")) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ tel));
			context.startActivity(intent);
		}
	}
}
