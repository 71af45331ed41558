/*
 * A static volatile flag, so a write on one thread is seen by readers on other threads.
 */
package cc.jalnotra.jy365.activity.download;

/** 课程下载的停止标志：为true时FileHelper中正在进行的课程下载中止 */
public class DownloadThread {

	public static volatile boolean isStop;
}
