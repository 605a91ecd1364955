/*
 * Wraps one Baidu LocationClient, held statically and so shared by every instance. initLocation
 * must run first to create and configure it, or the start and stop calls find it null. Each
 * instance registers its own inner listener on start and removes it on stop. Fixes reach the
 * caller through the LocationResultListener set with setOnLocationSuccess.
 */
package com.pribetec.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pribetec.util.bridge.LocationResultListener;

/**
 * 百度地图定位
 */
public class LocationDelegate {

	/**
	 * Static, so a later initLocation replaces the client for all instances, including any still
	 * registered on the old one.
	 */
	private static LocationClient mLocationClient;

	private cityLocationListener mLocationListener;

	private LocationResultListener mLocationSuccess;

	public LocationDelegate() {
		mLocationListener = new cityLocationListener();
	}

	/**
	 * A fix counts as a success only when it is non-null and has a non-empty city; anything else
	 * is reported as a failure.
	 */
	public class cityLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// With no result listener set, fixes are silently dropped.
			if (null != mLocationSuccess) {
				if (null != location
						&& !android.text.TextUtils.isEmpty(location.getCity())) {
					mLocationSuccess.onLocationSuccess(location);
				} else {
					mLocationSuccess.onLocationFail();
				}
			}
		}
	}

	public void setOnLocationSuccess(LocationResultListener locationListener) {
		this.mLocationSuccess = locationListener;
	}

	public static void initLocation(Context context) {
		mLocationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		// bd09ll gives Baidu latitude/longitude coordinates.
		option.setCoorType("bd09ll");
		option.setScanSpan(500);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 开始定位
	 */
	public void startLocation() {
		mLocationClient.registerLocationListener(mLocationListener);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		mLocationClient.unRegisterLocationListener(mLocationListener);
		mLocationClient.stop();
	}
}
