/*
 * Reports the size of a remote file in megabytes, read from the HTTP Content-Length header.
 */
package cc.jalnotra.jy365.util;

import java.net.HttpURLConnection;
import java.net.URL;

/** 远程视频大小(MB) */
public class GetVideoSize {

	private String url;

	public GetVideoSize(String url) {
		this.url = url;
	}

	/** 按Content-Length计算，保留两位小数；失败时返回空字符串 */
	public String getVideoSize() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Reading the length makes the connection send its request. The value is -1 when the
			// header is absent.
			long length = conn.getContentLengthLong();
			// For example, 5242880 bytes becomes "5.00"; a length of -1 gives "".
			return length < 0 ? "" : String.format("%.2f", length / 1024.0 / 1024.0);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
