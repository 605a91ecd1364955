/*
 * IntentService that reads the "Content" string and "LogType" int extras from each intent and logs
 * both at error level on its worker thread.
 */
package com.pribetec.util.uas;

import android.app.IntentService;
import android.content.Intent;

import com.pribetec.util.LogUtils;

/**   
 * @Description: 获取自定义Log
 */
public class LogService extends IntentService {

	public LogService() {
		super("CrashService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		String content = intent.getExtras().getString("Content");
		int logType = intent.getExtras().getInt("LogType");	//类型
		LogUtils.e("TAG", "log:" + logType);
		LogUtils.e("TAG", "content:" + content);
	}

}
