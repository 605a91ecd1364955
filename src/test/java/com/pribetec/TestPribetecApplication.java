package com.pribetec;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/** The app's own Application, with external storage mounted as on a device. */
public class TestPribetecApplication extends PribetecApplication {
	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
