// Stand-in for the Baidu location SDK's BDLocationListener: receives the reports of LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
