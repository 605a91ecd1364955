package com.pribetec;

import android.os.Environment;
import android.provider.Settings;

import org.robolectric.shadows.ShadowEnvironment;

/** The app's own Application, with external storage mounted and an ANDROID_ID, as on a device. */
public class TestPribetecApplication extends PribetecApplication {
	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "3f6a9c2e81d04b75");
		super.onCreate();
	}
}
