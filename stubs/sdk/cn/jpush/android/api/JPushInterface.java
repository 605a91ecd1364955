// Stand-in for JPush's JPushInterface. There is no push server: init gives the device a
// registration id, kept in the app's SharedPreferences so it stays the same. The names of the SDK's
// broadcasts (a custom message received, a notification opened) are JPush's own.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String PREFS = "jpush";
	private static final String KEY = "registration_id";

	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains(KEY))
			prefs.edit().putString(KEY, UUID.randomUUID().toString().replace("-", "")).commit();
	}

	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
