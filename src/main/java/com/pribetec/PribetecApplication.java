/*
 * Runs once when the process starts. It initializes the network, location, image loading and push
 * helpers, asks BindPushService to bind the push registration ID, and then installs a crash
 * handler. That handler turns the stack trace into error info and hands it to LogService before
 * passing the crash on.
 */
package com.pribetec;

import android.app.Application;
import android.content.Intent;

import com.pribetec.activity.BindPushService;
import com.pribetec.util.LocationDelegate;
import com.pribetec.util.VolleyDelegate;
import com.pribetec.util.img.ImageLoadDelegate;
import com.pribetec.util.uas.AssembJSONObj;
import com.pribetec.util.uas.LogService;

import java.io.PrintWriter;
import java.io.StringWriter;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化网络、定位、图片加载和推送，并收集崩溃信息
 */
public class PribetecApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		VolleyDelegate.initVolley(this);
		LocationDelegate.initLocation(this);
		ImageLoadDelegate.init(this);
		JPushInterface.init(this);
		// The registration ID is read only after JPushInterface.init above.
		Intent bind = new Intent(this, BindPushService.class);
		bind.putExtra("registerId", JPushInterface.getRegistrationID(this));
		startService(bind);

		// The handler installed before this one is captured so that it can still run after the log
		// service is started.
		final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				StringWriter trace = new StringWriter();
				ex.printStackTrace(new PrintWriter(trace));
				Intent log = new Intent(PribetecApplication.this, LogService.class);
				log.putExtra("Content", String.valueOf(AssembJSONObj.getErrorInfo(PribetecApplication.this, trace.toString())));
				log.putExtra("LogType", 1);
				startService(log);
				// Calling the earlier handler keeps its behaviour, which on Android normally ends
				// the process.
				if (before != null) {
					before.uncaughtException(thread, ex);
				}
			}
		});
	}
}
