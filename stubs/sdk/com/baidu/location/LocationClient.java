// Stand-in for the Baidu location SDK's LocationClient. No device is asked: requestLocation reports once,
// on the main thread a second after the request as a fix takes a while on a device, a BDLocation made
// from the system properties location.city, location.province, location.latitude and location.longitude.
// Without location.city the location has no city.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				BDLocation location = new BDLocation();
				location.city = System.getProperty("location.city");
				location.province = System.getProperty("location.province");
				location.latitude = Double.parseDouble(System.getProperty("location.latitude", "0"));
				location.longitude = Double.parseDouble(System.getProperty("location.longitude", "0"));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(location);
			}
		}, 1000);
	}
}
