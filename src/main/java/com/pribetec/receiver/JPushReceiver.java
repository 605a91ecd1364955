/*
 * Handles two push broadcasts. A received custom message is parsed from JSON into BaseMsg and
 * shown as a notification that opens LaunchActivity. An opened notification has its JSON extras
 * copied as string extras onto an intent for MainActivity.
 */
package com.pribetec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribetec.activity.LaunchActivity;
import com.pribetec.activity.MainActivity;
import com.pribetec.model.BaseMsg;
import com.pribetec.util.NotifyUtil;
import com.pribetec.util.config.ConfigUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送广播：自定义消息在推送开关打开时显示为通知；打开推送通知时带上其extras启动首页，由首页进入activityName指定的页面
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// When the stored push setting is off, the message is dropped and no notification is
			// shown.
			if (ConfigUtils.getPushMsg(context)) {
				BaseMsg msg = JSON.parseObject(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), BaseMsg.class);
				NotifyUtil.startNotify(context, msg, LaunchActivity.class);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent main = new Intent(context, MainActivity.class);
			JSONObject extras = JSON.parseObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			for (String key : extras.keySet()) {
				// Every value is read as a string, so numbers and nested objects reach
				// MainActivity in string form.
				main.putExtra(key, extras.getString(key));
			}
			// NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP with
			// SINGLE_TOP reuses a running MainActivity, which then gets the extras through
			// onNewIntent.
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(main);
		}
	}
}
