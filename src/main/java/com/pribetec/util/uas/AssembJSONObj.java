/*
 * Wraps a stack trace, the current time in milliseconds, the app version name and the activity
 * name into one object inside an "errInfo" array, logs it, and returns it, or null if building the
 * JSON fails.
 */
package com.pribetec.util.uas;

import android.content.Context;

import com.pribetec.util.DeviceUtil;
import com.pribetec.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssembJSONObj {

	public static JSONObject getErrorInfo(Context context, String errTrace) {
		JSONObject postData = null;
		try {
			JSONObject error = new JSONObject();
			error.put("stacktrace", errTrace);
			error.put("time", System.currentTimeMillis());
			error.put("versionName", DeviceUtil.getVersionName(context));
			error.put("activity", DeviceUtil.getActivityName(context));
			
			JSONArray array = new JSONArray();
			array.put(error);
			
			postData = new JSONObject();
			postData.put("errInfo", array);
			
			LogUtils.i("TAG", "getErrorInfo" + postData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			postData = null;
		}
		
		return postData;
		
	}
	
}
