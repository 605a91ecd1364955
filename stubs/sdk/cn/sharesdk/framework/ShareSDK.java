// Stand-in for ShareSDK's ShareSDK: nothing to set up, since OnekeyShare hands sharing to Android.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
