/*
 * Base activity that owns a LocationDelegate, starts location on request with itself as the
 * listener, and stops it in onDestroy. Its result callbacks are empty here, so a subclass
 * overrides them to act on results.
 */
package com.pribetec.activity;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.pribetec.BaseActivity;
import com.pribetec.util.LocationDelegate;
import com.pribetec.util.bridge.LocationResultListener;

/**
 * 定位
 * 
 */
public class LocationActivity extends BaseActivity implements LocationResultListener {

	/**
	 * 定位工具类
	 */
	private LocationDelegate mLocationDelg;
	/**
	 * 是否进行了定位操作
	 */
	private boolean mIsLocation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocationDelg = new LocationDelegate();
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	public void startLocation() {
		mIsLocation = true;
		mLocationDelg.setOnLocationSuccess(this);
		mLocationDelg.startLocation();
	}

	public void stopLocation() {
		mLocationDelg.stopLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mIsLocation is set only by startLocation, so stopLocation runs on destroy only if
		// location was started.
		if (mIsLocation) {
			stopLocation();
		}
	}

	@Override
	public void onLocationSuccess(BDLocation location) {
	}

	@Override
	public void onLocationFail() {
		
	}
}
