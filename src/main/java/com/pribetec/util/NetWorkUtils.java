/*
 * Reports the active connection as WIFI, MOBILE or NONE, using the ConnectivityManager fetched
 * once in the constructor.
 */
package com.pribetec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class NetWorkUtils {

	public enum NetWorkState {
		WIFI, MOBILE, NONE
	}

	private ConnectivityManager mConnManager;

	public NetWorkUtils(Context context) {
		mConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public NetWorkState getConnectState() {
		NetworkInfo info = mConnManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetWorkState.NONE;
		}
		// Any connected type other than TYPE_WIFI, not only cellular, is reported as MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetWorkState.WIFI : NetWorkState.MOBILE;
	}
}
