/*
 * Static helpers that read package, network, settings, task and display values from the running
 * device, plus one that hands an APK file to the system installer. The methods are independent of
 * each other and read fresh values on each call.
 */
package com.pribetec.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * 设备与应用信息
 */
public class DeviceUtil {

	/**
	 * Returns an empty string if the package manager cannot find this app.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 本机IPv4地址，没有时返回空串
	 */
	public static String getDeviceIP(Context context) throws SocketException {
		// Interfaces and their addresses are scanned in enumeration order, and the first
		// non-loopback IPv4 address wins; IPv6 addresses are skipped. A SocketException from the
		// enumeration reaches the caller.
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(ni.getInetAddresses())) {
				if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
					return address.getHostAddress();
				}
			}
		}
		return "";
	}

	/**
	 * 设备唯一码
	 */
	public static String getUniqueCode(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 当前显示的Activity类名
	 */
	public static String getActivityName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested. Its top activity supplies the class name, and an empty
		// list gives "".
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();
	}

	public static int getWindowWidth(Context context) {
		// Pixel sizes come from the resources' display metrics, which follow the current
		// orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeigh(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static void installAPK(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file Uri with the APK MIME type makes the system offer its package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-Activity context start the installer screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
