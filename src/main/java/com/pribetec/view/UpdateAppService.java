/*
 * Downloads the file named by the intent's "url" extra on a worker thread, shows its progress in a
 * custom notification, and on success passes the file to DeviceUtil.installAPK and stops itself.
 * onStartCommand posts the notification and a zero-progress message, then starts downFile. The
 * worker reports only through MyHandler messages, which run on the looper of the thread that
 * called onStartCommand. The cancelUpdate flag is shared: the handler sets it when the download
 * ends, and the worker checks it after each chunk it reads.
 */
package com.pribetec.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.pribetec.R;
import com.pribetec.activity.LaunchActivity;
import com.pribetec.util.DeviceUtil;
import com.pribetec.util.ToastUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateAppService extends Service {
	private NotificationManager nm = null;
	private Notification notification = null;
	private RemoteViews views = null;
	private MyHandler myHandler;
	private File tempFile = null;
	/**
	 * Message codes for MyHandler: DOWN_UPDATE carries an Integer percentage, UPDATE_SUC carries
	 * the downloaded File, and both error codes carry the toast text.
	 */
	private final int UPDATE_ERROR = 0;
	private final int DOWN_UPDATE = 3;
	private final int DEFAULT_ERROR = 4;
	private final int UPDATE_SUC = 2;
	/**
	 * Set by the handler once the download ends either way; the worker loop breaks at its next
	 * chunk when it sees true.
	 */
	private boolean cancelUpdate = false;
	/**
	 * Last percentage pushed to the notification, so updates go out only in steps of at least 5;
	 * it is also the number shown in the text line.
	 */
	private int download_precent = 0;
	private int notificationId = 4;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// A null intent gives no url to fetch, so the service stops and asks not to be restarted.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = getString(R.string.app_name) + "更新";
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		views = new RemoteViews(getPackageName(), R.layout.update);
		notification.contentView = views;
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, LaunchActivity.class), 0);
		notification.setLatestEventInfo(this, "", "", contentIntent);
		nm.notify(notificationId, notification);
		// onStartCommand runs on the service's main looper, so all handler work, including the
		// RemoteViews updates, stays on that thread; the first message draws the bar at 0.
		myHandler = new MyHandler(Looper.myLooper(), this);
		Message message = myHandler.obtainMessage(DOWN_UPDATE, 0);
		myHandler.sendMessage(message);
		// Returns at once; the rest of the flow is driven by handler messages.
		downFile(intent.getStringExtra("url"));
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (nm != null) {
			nm.cancel(notificationId);
			this.stopSelf();
		}
	}

	private void downFile(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response;
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						// When FileUtil.getSDRootPath() gives a non-empty path, the file goes to a
						// temp folder under external storage, created if absent; otherwise a
						// /temp/ path is used.
						if (FileUtil.getSDRootPath() != null
								&& !"".equals(FileUtil.getSDRootPath())) {
							File rootFile = new File(
									Environment.getExternalStorageDirectory(),
									"//temp/");
							if (!rootFile.exists()
									&& !rootFile.isDirectory()) {
								rootFile.mkdir();
							}
							// The file name is the url text after its last slash, so a url ending
							// in /app/v2.apk is saved as v2.apk.
							tempFile = new File(
									Environment.getExternalStorageDirectory(),
									"//temp/"
											+ url.substring(url
													.lastIndexOf("/") + 1));
						} else {
							tempFile = new File("/temp/",
									url.substring(url.lastIndexOf("/") + 1));
						}
						// An earlier file with the same name is deleted so the download starts
						// from an empty file.
						if (tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();

						BufferedInputStream bis = new BufferedInputStream(is);
						fileOutputStream = new FileOutputStream(tempFile);
						BufferedOutputStream fos = new BufferedOutputStream(
								fileOutputStream);
						long total = 0;
						int len;
						byte[] buf = new byte[1024];
						while ((len = bis.read(buf)) != -1) {
							if (cancelUpdate)
								break;
							fos.write(buf, 0, len);
							total += len;
							// Percentage of the declared content length: with length 2,000,000,
							// after 100,000 bytes progress is 5, which is 5 above a last value of
							// 0, so one update is sent.
							int progress = (int) ((double) total / length * 100);
							// only refresh the notification in steps of 5%
							if (progress - download_precent >= 5) {
								download_precent = progress;
								Message message = myHandler.obtainMessage(
										DOWN_UPDATE, progress);
								myHandler.sendMessage(message);
							}
						}
						fos.flush();
						fos.close();
						fileOutputStream.flush();
						fileOutputStream.close();
						is.close();
						bis.close();
					}
					// Success is reported only if no cancel arrived and a target file was set.
					if (!cancelUpdate) {
						if (tempFile != null) {
							Message message = myHandler.obtainMessage(
									UPDATE_SUC, tempFile);
							myHandler.sendMessage(message);
						}
					}
				} catch (ClientProtocolException e) {
					// ClientProtocolException extends IOException, so it must be caught first to
					// get the general failure text rather than the storage message.
					Message message = myHandler.obtainMessage(DEFAULT_ERROR,
							"下载更新文件失败");
					myHandler.sendMessage(message);
				} catch (IOException e) {
					Message message = myHandler.obtainMessage(UPDATE_ERROR,
							"sdcard不存在或存储空间不足！");
					myHandler.sendMessage(message);
				} catch (Exception e) {
					Message message = myHandler.obtainMessage(DEFAULT_ERROR,
							"下载更新文件失败");
					myHandler.sendMessage(message);
				}
			}
		}.start();
	}

	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null)
				return;
			switch (msg.what) {
			// Each terminal case removes the notification, raises cancelUpdate to stop the worker
			// loop, and stops the service.
			case UPDATE_ERROR:
				ToastUtils.showMessage(UpdateAppService.this, msg.obj.toString());
				nm.cancel(notificationId);
				cancelUpdate = true;
				UpdateAppService.this.stopSelf();
				break;
			case UPDATE_SUC:
				download_precent = 0;
				nm.cancel(notificationId);
				DeviceUtil.installAPK((File) msg.obj, context);
				cancelUpdate = true;
				UpdateAppService.this.stopSelf();
				break;
			case DEFAULT_ERROR:
				ToastUtils.showMessage(context, msg.obj.toString());
				nm.cancel(notificationId);
				cancelUpdate = true;
				UpdateAppService.this.stopSelf();
				break;
			case DOWN_UPDATE:
				views.setTextViewText(R.id.tvProcess, getResources().getString(
						R.string.app_update_Process, download_precent + "%"));
				// The bar takes the percentage from the message, which must be an Integer because
				// it is cast directly.
				views.setProgressBar(R.id.pbDownload, 100, (Integer) msg.obj,
						false);
				notification.contentView = views;
				nm.notify(notificationId, notification);
				break;

			default:
				break;
			}

		}
	}
}
