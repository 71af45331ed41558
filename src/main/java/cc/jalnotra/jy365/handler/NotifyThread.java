/*
 * Drives NotifyHandler from a background thread. It sends a refresh message every second until the
 * handler's finished flag is set, then sends the end message once.
 */
package cc.jalnotra.jy365.handler;

import android.content.Context;

/** 每秒通知一次下载进度，下载结束后发送结束消息 */
public class NotifyThread extends Thread {

	private NotifyHandler handler;

	public NotifyThread(Context context, NotifyHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// finished is checked before each refresh, so the end message can come up to one second
		// after the download stops.
		while (!handler.finished) {
			handler.sendEmptyMessage(0);
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt ends the thread without sending the end message.
				return;
			}
		}
		// Sent exactly once, after the loop sees finished.
		handler.sendEmptyMessage(1);
	}
}
