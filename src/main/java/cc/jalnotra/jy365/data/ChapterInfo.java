/*
 * Chapter title and int id with no setters, filled only reflectively.
 */
package cc.jalnotra.jy365.data;

public class ChapterInfo {
	private String Title;
	private int BookTitleID;
	public String getTitle() {
		return Title;
	}
	public int getBookTitleID() {
		return BookTitleID;
	}
}
