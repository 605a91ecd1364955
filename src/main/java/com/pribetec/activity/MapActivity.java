/*
 * Shows one address on a map. initViews reads the AddrModel passed as the addressInfo extra,
 * titles the screen with it, places a marker at its coordinates and animates the map to that
 * point. Tapping the marker shows the title in an info window at the marker. The activity's
 * onResume, onPause and onDestroy are passed on to the MapView.
 */
package com.pribetec.activity;

import android.os.Bundle;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.pribetec.BaseActivity;
import com.pribetec.R;
import com.pribetec.model.AddrModel;
import com.pribetec.util.MapDelegate;

/**
 * 地图
 */
public class MapActivity extends BaseActivity {
	private MapView mMapView;
	private AddrModel mAddrModel;
	/**
	 * 定位地图
	 */
	private BaiduMap mBaiduMap;
	private LatLng mCompPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mMapView = (MapView) findViewById(R.id.map_info_view);
		mBaiduMap = mMapView.getMap();
		MapDelegate.hideZoomImg(mMapView);
		mAddrModel = (AddrModel) getIntent().getSerializableExtra("addressInfo");
		setTitleValue(mAddrModel.title);
		// LatLng takes latitude first, so map_y serves as latitude and map_x as longitude.
		mCompPoint = new LatLng(mAddrModel.map_y, mAddrModel.map_x);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		mBaiduMap.addOverlay((new MarkerOptions()).position(mCompPoint).icon(bitmap));
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(mCompPoint);
		mBaiduMap.animateMapStatus(statusUpdate);
	}
	
	@Override
	protected void initEvents() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				Button button = new Button(mContext);
				button.setText(mAddrModel.title);
				LatLng position = marker.getPosition();
				// The third argument is the window's vertical offset from the marker position.
				InfoWindow mInfoWindow = new InfoWindow(button, position, -47);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true marks the marker click as handled.
				return true;
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
}
