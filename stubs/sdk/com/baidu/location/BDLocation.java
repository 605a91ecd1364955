// Stand-in for the Baidu location SDK's BDLocation: a located position as LocationClient reports it.
package com.baidu.location;

public class BDLocation {
	String city;
	String province;
	double latitude;
	double longitude;
	float radius;

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return city == null ? null : (province == null ? "" : province) + city;
	}
}
