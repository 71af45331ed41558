/*
 * Shows download progress in a status-bar notification. A download thread writes progress and
 * finished, and NotifyThread reads finished, sends message 0 each second and sends message 1 once
 * at the end. handleMessage turns each message into a notification posted under id 1, so every
 * update replaces the same entry.
 */
package cc.jalnotra.jy365.handler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jy365.zhengzhou.R;

/** 版本更新下载的通知栏进度：消息0显示/刷新进度，消息1下载结束 */
public class NotifyHandler extends Handler {

	/** 下载进度0-100，失败时为-1，由DownloadThread写入 */
	public volatile int progress;
	/**
	 * Set by the download thread when it ends; volatile so that NotifyThread's loop sees the
	 * change from another thread.
	 */
	public volatile boolean finished;
	private NotificationManager manager;
	private Notification.Builder builder;

	public NotifyHandler(Context context) {
		// Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends
		// the message.
		super(Looper.getMainLooper());
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8.0 and later require a channel before notifying; IMPORTANCE_LOW shows the
			// notification without sound.
			manager.createNotificationChannel(new NotificationChannel("update",
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, "update");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(context.getString(R.string.app_name));
	}

	@Override
	public void handleMessage(Message msg) {
		// For example, progress 42 shows "42%" and a bar filled to 42 of 100. Any what other than
		// 0 is treated as the end message.
		if (msg.what == 0) {
			builder.setContentText("正在下载新版本 " + progress + "%").setProgress(100, progress, false);
		} else {
			// setProgress(0, 0, false) removes the bar, and a negative progress selects the
			// failure text.
			builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setProgress(0, 0, false)
					.setContentText(progress < 0 ? "新版本下载失败" : "新版本下载完成");
		}
		// The builder is reused, so earlier settings such as the title carry over into each build.
		manager.notify(1, builder.build());
	}
}
