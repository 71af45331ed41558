/*
 * Keeps a download list adapter refreshing while any course in its list still lacks a local file.
 * One background thread, started when the class is initialized, waits on its own monitor until
 * setRefreshData supplies a list and adapter and notifies it. Then it posts notifyDataSetChanged
 * through the Handler every half second until every course entry has a non-empty local path. The
 * list and adapter are static fields shared by the caller's thread and the worker.
 */
package cc.jalnotra.jy365.util;

import android.os.Handler;

import cc.jalnotra.jy365.adapter.CourseDownloadAdapter;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;

import java.util.List;

public class RefreshManager {

	private static RefreshManager instance = new RefreshManager();
	private static CourseDownloadAdapter mCourseDownloadAdapter;
	private static List<Object> mDownloadList;
	private static HandleThread handleThread;
	private Handler handler;

	private RefreshManager() {
		// The Handler binds to the looper of the thread that first initializes this class, so
		// posted refreshes run on that thread.
		handler = new Handler();
		handleThread = new HandleThread();
		handleThread.start();
	}

	public static void setRefreshData(List<Object> datalist, CourseDownloadAdapter adapter) {
		mDownloadList = datalist;
		
		System.out.println("weifjwlksjfiuywe="+mDownloadList.size());
		mCourseDownloadAdapter = adapter;
		// Locks the same monitor the worker waits on, waking it to recheck the new list.
		synchronized (handleThread) {
			handleThread.notify();
		}
	}

	// 列表中还有未下载完成（无本地文件路径）的课程时需要刷新
	private boolean needed() {
		// Entries of other types are skipped; e.g. [CourseInfo with "/a", UserCourseInfo with ""]
		// returns true at the second entry.
		for (int i = 0; i < mDownloadList.size(); i++) {
			Object lObject = mDownloadList.get(i);
			CourseInfo lCourseInfo = null;
			UserCourseInfo lUserCourseInfo = null;
			if (lObject instanceof CourseInfo) {
				lCourseInfo = (CourseInfo) lObject;
			} else if (lObject instanceof UserCourseInfo) {
				lUserCourseInfo = (UserCourseInfo) lObject;
			}

			if (lCourseInfo != null) {
				if(lCourseInfo.getLocalFilePath()==null || (lCourseInfo.getLocalFilePath()).equals("")){
					return true;
				}
			}
			
			if (lUserCourseInfo != null) {
				if(lUserCourseInfo.getLocalFilePath()==null || (lUserCourseInfo.getLocalFilePath()).equals("")){
					return true;
				}
			}
		}
		return false;
	}

	class HandleThread extends Thread {

		public HandleThread() {
			super();
		}

		@Override
		public void run() {

			while (true) {

				try {

					// Rechecked after each wakeup, so a notify with a fully downloaded list sends
					// the thread back to waiting.
					while (!needed() || mDownloadList.size() == 0) {
						synchronized (this) {
							wait();
						}
					}
					sleep(500);

					handler.post(new Runnable() {

						@Override
						public void run() {
							mCourseDownloadAdapter.notifyDataSetChanged();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

}
