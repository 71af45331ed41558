/*
 * Downloads article images into the image directory and course files into the video directory
 * through one shared download routine. That routine streams into a ".tmp" file and renames it only
 * on success. Course downloads also report their sizes into the UserCourseInfo and can be halted
 * through the static DownloadThread.isStop flag. The image downloads pass no info, so they report
 * nothing and cannot be halted.
 */
package cc.jalnotra.jy365.util;

import android.content.Context;

import cc.jalnotra.jy365.activity.download.DownloadThread;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.ChannelInfos;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.handler.NotifyHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileHelper {

	/** 下载文章图片，返回本地路径(失败时为null) */
	public static String downloadImage(String imageUrl, ArticleInfo articleInfo) {
		// Both public overloads ignore their second argument and delegate to the private method.
		return downloadImage(imageUrl);
	}

	public static String downloadImage(String imageUrl, ChannelInfos channelInfos) {
		return downloadImage(imageUrl);
	}

	// 本地文件名为地址最后一个"/"与最后一个"."之间的部分加".jpg"
	private static String downloadImage(String imageUrl) {
		// For example, an address ending in "/img/banner.png" is saved as "banner.jpg" in the
		// image directory.
		File file = new File(SystemSetting.GetCqDownImage(), imageUrl.substring(
				imageUrl.lastIndexOf("/") + 1, imageUrl.lastIndexOf(".")) + ".jpg");
		return download(imageUrl, file, null) ? file.getPath() : null;
	}

	/**
	 * 下载课程到视频目录下的"课程编号+扩展名"，下载中更新totalSize/currentSize，完成后设置localFilePath。
	 * DownloadThread.isStop为true时中止。
	 */
	public static void downloadUserCourseFile(Context context, UserCourseInfo info, String fileExpansion, boolean isOpen) {
		// Resets the shared flag first, so a stop requested for an earlier download does not
		// cancel this one.
		DownloadThread.isStop = false;
		File file = new File(SystemSetting.GetCqDownVideo(), info.getCourseNumber() + fileExpansion);
		// localFilePath is set only when the whole file arrived and the rename succeeded.
		if (download(info.getDOWNLOAD_URL(), file, info)) {
			info.setLocalFilePath(file.getPath());
		}
	}

	// 先写入.tmp文件，完整下载后再改名，未完成的文件不会被当作已下载
	private static boolean download(String url, File file, UserCourseInfo info) {
		// The temporary file sits next to the target and has the same name plus ".tmp".
		File temp = new File(file.getPath() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (info != null) {
				// getContentLengthLong is -1 when the server sends no Content-Length.
				info.setTotalSize(conn.getContentLengthLong());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			byte[] b = new byte[8192];
			long current = 0;
			int l;
			boolean stop = false;
			while ((l = in.read(b)) != -1) {
				out.write(b, 0, l);
				if (info != null) {
					info.setCurrentSize(current += l);
					// Checked only for course downloads, after each buffer of up to 8192 bytes is
					// written. currentSize therefore already includes the last chunk when the
					// download stops.
					if (stop = DownloadThread.isStop) {
						break;
					}
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			// A stop skips the rename through short-circuit evaluation, so a partial file never
			// takes the final name.
			return !stop && temp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// After a successful rename the temporary file no longer exists and this delete does
			// nothing. After a stop or an exception it removes the partial data.
			temp.delete();
		}
	}

	/**
	 * Sends an empty message with the given what to the notification handler; for example, 0
	 * refreshes progress and 1 ends it.
	 */
	public static void sendMsg(int what, NotifyHandler handler) {
		handler.sendEmptyMessage(what);
	}
}
