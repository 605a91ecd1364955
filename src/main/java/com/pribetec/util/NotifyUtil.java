/*
 * Posts status-bar notifications. startNotify gives each message its own id from the static
 * NOTIFY_ID counter, embeds it in the message passed to the opened activity, and adds vibration
 * and sound only when more than NOTIFY_GAP_TIME ms have passed since the last time it did so.
 * startCommonNotify always vibrates and sounds, and it reuses id 0, so each call replaces its
 * previous notification.
 */
package com.pribetec.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pribetec.R;
import com.pribetec.model.BaseMsg;

import java.util.UUID;

public class NotifyUtil {

	/**
	 * 通知调用间隔(震动、声音)
	 */
	public static final int NOTIFY_GAP_TIME = 5000;

	/**
	 * 上次调用通知的时间
	 */
	public static long mNotifyTime = System.currentTimeMillis();

	/**
	 * 通知ID
	 */
	public static int NOTIFY_ID = 1;

	/**
	 * 发送推送通知
	 * 
	 * @param msg
	 */
	public static void startNotify(Context context, BaseMsg msg,
			Class<?> activityClass) {
		if (context == null || msg == null || activityClass == null)
			return;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification();
		n.icon = R.drawable.ic_launcher;
		n.tickerText = msg.msgDesc;
		n.defaults = Notification.DEFAULT_LIGHTS;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.when = System.currentTimeMillis();

		// Example: sound last played at t=10000, a call at 14000 sees a gap of 4000 and stays
		// silent, a call at 15001 sees 5001 and plays it.
		if (System.currentTimeMillis() - mNotifyTime > NOTIFY_GAP_TIME) // 距离上次调用超过5秒
		{
			n.defaults |= Notification.DEFAULT_VIBRATE; // 使用默认手机震动
			n.defaults |= Notification.DEFAULT_SOUND; // 使用默认手机声音
			mNotifyTime = System.currentTimeMillis();
		}
		// Set before putExtra so the opened activity receives the id it needs to cancel this
		// notification.
		msg.id = NOTIFY_ID; // 将id给实体类,方便删除
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("notifyResult", msg);
		// A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
		// overwrite an earlier notification's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(
				context.getApplicationContext(), UUID.randomUUID().hashCode(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(context.getApplicationContext(), msg.title,
				msg.msgDesc, contentIntent);
		mNotificationManager.notify(NOTIFY_ID, n);// NOTIFY_ID是通知的唯一标识ID，初始为1,每次发送一条不同内容的推送的时候，ID+1，如果发送的
		// 通知ID一样，那只会不停的刷新通知，不会再产生一条新的通知了。。所以在这里每次进行一次ID++；
		NOTIFY_ID++;
	}

	public static void startCommonNotify(Context context, String title,
			String contText, PendingIntent contentIntent) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification();
		n.icon = R.drawable.ic_launcher;
		n.tickerText = contText;
		n.defaults = Notification.DEFAULT_LIGHTS;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.defaults |= Notification.DEFAULT_VIBRATE; // 使用默认手机震动
		n.defaults |= Notification.DEFAULT_SOUND; // 使用默认手机声音
		n.when = System.currentTimeMillis();
		n.setLatestEventInfo(context, title, contText, contentIntent);
		// Does not read or update mNotifyTime, so it ignores the gap throttle.
		mNotificationManager.notify(0, n);
	}
}
