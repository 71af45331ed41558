/*
 * Target of GetNoticeInfoContent. Gson fills these private fields from JSON keys equal to the
 * field names, case included, and leaves missing keys null or 0.
 */
package cc.jalnotra.jy365.data;

public class NoticeInfo {
	private int Noticeid;
	private String Noticetitle;
	private String NoticeAuthor;
	private String Noticecreatedate;
	private String NoticeContent;
	public int getNoticeid() {
		return Noticeid;
	}
	public String getNoticetitle() {
		return Noticetitle;
	}
	public String getNoticeAuthor() {
		return NoticeAuthor;
	}
	public String getNoticecreatedate() {
		return Noticecreatedate;
	}
	public String getNoticeContent() {
		return NoticeContent;
	}
}
