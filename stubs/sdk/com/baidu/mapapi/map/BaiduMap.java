// Stand-in for the Baidu map SDK's BaiduMap. It keeps the markers, map centre, own-location data and
// listeners it is given; an info window's view is shown as a child of the MapView. No map is drawn.
// performMarkerClick hands a marker click to the click listener, as a tap on the map would.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
	}

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener clickListener;
	private OnMarkerDragListener dragListener;
	private InfoWindow infoWindow;
	private LatLng center;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		clickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		dragListener = listener;
	}

	public boolean performMarkerClick(Marker marker) {
		return clickListener != null && clickListener.onMarkerClick(marker);
	}

	public void showInfoWindow(InfoWindow window) {
		if (infoWindow != null)
			mapView.removeView(infoWindow.view);
		infoWindow = window;
		mapView.addView(window.view);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		center = update.target;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
		myLocationConfiguration = config;
	}
}
