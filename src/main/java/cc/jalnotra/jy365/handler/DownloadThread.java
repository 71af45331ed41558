/*
 * Worker thread that streams the file at url into the app's external Downloads directory. It
 * reports through NotifyHandler's public progress and finished fields, which another thread has to
 * poll. On success it opens the file with the system installer, and any exception sets progress to
 * -1.
 */
package cc.jalnotra.jy365.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载新版本安装包到应用的下载目录，进度写入NotifyHandler，完成后交给系统安装程序 */
public class DownloadThread extends Thread {

	private Context context;
	private NotifyHandler handler;
	private String url;

	public DownloadThread(Context context, NotifyHandler handler, String url) {
		this.context = context;
		this.handler = handler;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// The length is -1 when unknown. In that case progress jumps straight to 100 at the
			// end.
			long total = conn.getContentLengthLong();
			File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
					url.substring(url.lastIndexOf("/") + 1));
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] b = new byte[8192];
			long current = 0;
			int l;
			while ((l = in.read(b)) != -1) {
				out.write(b, 0, l);
				current += l;
				if (total > 0) {
					// Example: 4096 bytes of 8192 gives 4096*100/8192 = 50. The long multiply
					// cannot overflow before the division.
					handler.progress = (int) (current * 100 / total);
				}
			}
			out.close();
			in.close();
			handler.progress = 100;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// NEW_TASK is required when starting an activity from a Context that may not be an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			handler.progress = -1;
		}
		// Set after both success and failure, so pollers read progress, 100 or -1, to learn the
		// outcome.
		handler.finished = true;
	}
}
