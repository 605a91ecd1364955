package com.pribetec.util;

import android.os.Bundle;
import android.view.View;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图辅助方法
 * 
 */
public class MapDelegate {

	/**
	 * 隐藏缩放控制图标
	 * 
	 * @param mMapView
	 */
	public static void hideZoomImg(MapView mMapView) {
		// 隐藏缩放控制按钮
		int count = mMapView.getChildCount();
		// Only direct children of the MapView are searched, and the first ZoomControls found is
		// the one hidden.
		View zoom = null;
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		if (zoom != null)
			zoom.setVisibility(View.GONE);
	}

	/**
	 * 添加标记到地图上
	 * 
	 * @param bitDes
	 *            标记
	 * @param point
	 *            经纬度
	 * @param clickListener
	 *            标记点击事件
	 * @param mMapView
	 * @param bundle
	 *            携带信息
	 * @return
	 */
	public static Marker addMarkerView(BitmapDescriptor bitDes, LatLng point,
			BaiduMap.OnMarkerClickListener clickListener, MapView mMapView, Bundle bundle) {
		// Delegates with dragging disabled and no drag listener.
		return addMarkerView(bitDes, point, false, null, clickListener,
				mMapView, bundle);
	}

	/**
	 * 添加标记到地图上
	 * 
	 * @param bitDes
	 *            标记
	 * @param point
	 *            经纬度
	 * @param mMapView
	 * @param isDrag
	 *            标记是否可拖拽,默认不可拖拽
	 * @param dragListener
	 *            拖拽事件
	 * @param bundle
	 *            携带信息
	 * @return
	 */
	public static Marker addMarkerView(BitmapDescriptor bitDes, LatLng point,
			MapView mMapView, boolean isDrag,
			BaiduMap.OnMarkerDragListener dragListener, Bundle bundle) {
		return addMarkerView(bitDes, point, isDrag, dragListener, null,
				mMapView, bundle);
	}

	/**
	 * 添加标记到地图上
	 * 
	 * @param bitDes
	 *            标记
	 * @param point
	 *            经纬度
	 * @param mMapView
	 * @param bundle
	 *            携带信息
	 * @return
	 */
	public static Marker addMarkerView(BitmapDescriptor bitDes, LatLng point,
			MapView mMapView, Bundle bundle) {
		return addMarkerView(bitDes, point, false, null, null, mMapView, bundle);
	}

	/**
	 * 添加标记到地图上
	 * 
	 * @param bitDes
	 *            标记
	 * @param point
	 *            经纬度
	 * @param isDrag
	 *            标记是否可拖拽,默认不可拖拽
	 * @param dragListener
	 *            拖拽事件
	 * @param clickListener
	 *            标记点击事件
	 * @param mMapView
	 * @param bundle
	 *            携带信息
	 * @return
	 */
	public static Marker addMarkerView(BitmapDescriptor bitDes, LatLng point,
			boolean isDrag, BaiduMap.OnMarkerDragListener dragListener,
			BaiduMap.OnMarkerClickListener clickListener, MapView mMapView, Bundle bundle) {
		// 定义Marker坐标点
		MarkerOptions options = new MarkerOptions();
		options.position(point);
		options.icon(bitDes);
		BaiduMap baiduMap = mMapView.getMap();
		// Drag and click listeners are set on the whole BaiduMap, not on the marker. Each call
		// therefore replaces the listener shared by every marker on this map.
		if (isDrag) {
			options.draggable(true);
			baiduMap.setOnMarkerDragListener(dragListener);
		}
		// A null clickListener leaves any listener set earlier in place.
		if (clickListener != null)
			baiduMap.setOnMarkerClickListener(clickListener);
		// Handlers can read this bundle back from the Marker through getExtraInfo.
		if (bundle != null)
			options.extraInfo(bundle);
		// 在地图上添加Marker，并显示
		return (Marker) baiduMap.addOverlay(options);
	}

	/**
	 * 地图上显示定位信息
	 * 
	 * @param mMapView
	 * @param location
	 */
	public static void addLocationView(BitmapDescriptor bitDes, MapView mMapView,
			BDLocation location) {
		BaiduMap baiduMap = mMapView.getMap();
		// The my-location layer is enabled before data is set so that the location can be drawn.
		baiduMap.setMyLocationEnabled(true);
		// Direction is fixed at 100 and not taken from the location. Accuracy uses the reported
		// radius.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius()).direction(100)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		baiduMap.setMyLocationData(locData);

		// In NORMAL mode the map does not follow the location. The true argument enables the
		// direction arrow, and bitDes is the icon drawn at the location.
		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, bitDes);
		baiduMap.setMyLocationConfigeration(config);
	}
}
