/*
 * Asks the server for version data through VolleyDelegate and compares it with the installed
 * versionCode. If the server's number is higher, an alert offers to start UpdateAppService with
 * the download address. In every other case, including a network failure, the user is told only
 * when showLatest is true.
 */
package com.pribetec.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.pribetec.model.NetError;
import com.pribetec.model.UpdateModel;
import com.pribetec.util.bridge.ResponseCallback;
import com.pribetec.view.UpdateAppService;

/**
 * 版本更新检查
 */
public class AppUpdateUtil {
	/**
	 * Request name passed to VolleyDelegate.addRequest; the request body is the empty JSON object
	 * "{}".
	 */
	private static final String GET_VERSION = "getVersion";

	/**
	 * 向服务器查询最新版本，有新版本时提示下载
	 * @param context
	 * @param showLatest 已是最新版本时是否提示用户
	 */
	public static void UpdateExecute(final Context context, final boolean showLatest) {
		new VolleyDelegate().addRequest(context, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				final UpdateModel model = JSON.parseObject(response, UpdateModel.class);
				// A null parse result counts as no update. Because getVersionCode falls back to 0,
				// any positive LatestVersion triggers the prompt when the package info cannot be
				// read.
				if (model != null && model.LatestVersion > getVersionCode(context)) {
					// The dialog needs a context that can host a window, such as an Activity. The
					// negative button has no listener, so it only closes the dialog.
					new AlertDialog.Builder(context)
							.setTitle("发现新版本")
							.setMessage(model.UpdateMsg)
							.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(context, UpdateAppService.class);
									intent.putExtra("url", model.UpdateAddress);
									context.startService(intent);
								}
							})
							.setNegativeButton("以后再说", null)
							.show();
				} else if (showLatest) {
					ToastUtils.showMessage(context, "当前已是最新版本");
				}
			}

			@Override
			public void onFail(NetError error) {
				if (showLatest) {
					ToastUtils.showMessage(context, error.ErrorMsg);
				}
			}
		}, GET_VERSION, "{}");
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
