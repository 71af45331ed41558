/*
 * Lists downloaded files and deletes files or directory trees. find scans a single directory
 * without descending into subdirectories. It keeps regular files whose names end with the suffix,
 * matched case-sensitively, and returns each as a map holding its name and path.
 * RecursionDeleteFile removes the children first, then the file itself.
 */
package cc.jalnotra.jy365.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 查找本地下载的文件，每项含"name"(文件名)和"path"(绝对路径) */
public class FindFile {

	public List<HashMap<String, String>> getMp4PathFromSD() {
		return find(SystemSetting.GetCqDownVideo(), ".mp4");
	}

	public List<HashMap<String, String>> getimagePathFromSD() {
		return find(SystemSetting.GetCqDownImage(), ".jpg");
	}

	private List<HashMap<String, String>> find(String dir, String suffix) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		File[] files = new File(dir).listFiles();
		// listFiles returns null if the directory is missing or unreadable, and the result is then
		// an empty list.
		if (files != null) {
			for (File file : files) {
				// Directories are skipped even if their names end with the suffix.
				if (file.isFile() && file.getName().endsWith(suffix)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", file.getName());
					map.put("path", file.getPath());
					list.add(map);
				}
			}
		}
		return list;
	}

	/** 删除文件或整个目录 */
	public void RecursionDeleteFile(File file) {
		// For a plain file listFiles returns null, so it is simply deleted. A directory is emptied
		// first because File.delete fails on a non-empty directory.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				RecursionDeleteFile(f);
			}
		}
		file.delete();
	}
}
