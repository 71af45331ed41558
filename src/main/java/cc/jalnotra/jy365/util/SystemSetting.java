/*
 * Returns the app's download directories under the external storage root and creates them on
 * demand.
 */
package cc.jalnotra.jy365.util;

import android.os.Environment;

import java.io.File;

/** 本地存储目录(不存在时创建) */
public class SystemSetting {

	/** 下载的课程视频 */
	public static String GetCqDownVideo() {
		return dir("jy365/video");
	}

	/** 缓存的图片 */
	public static String GetCqDownImage() {
		return dir("jy365/image");
	}

	private static String dir(String name) {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		// Called on every lookup. The result of mkdirs is not checked, so the path is returned
		// whether or not the directory could be created.
		file.mkdirs();
		return file.getPath();
	}
}
