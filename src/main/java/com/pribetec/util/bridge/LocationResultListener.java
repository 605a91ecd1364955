/*
 * Callback pair that reports a resolved BDLocation or a failed location attempt.
 */
package com.pribetec.util.bridge;

import com.baidu.location.BDLocation;

/**
 * 百度地图定位回调接口
 */
public interface LocationResultListener {
	public void onLocationSuccess(BDLocation loc);
	public void onLocationFail();
}
