/*
 * Book name and numeric id with no setters. They are filled only reflectively.
 */
package cc.jalnotra.jy365.data;

public class BookInfo {
	private String BookName;
	private int BookNameID;
	public String getBookName() {
		return BookName;
	}
	public int getBookNameID() {
		return BookNameID;
	}
}
