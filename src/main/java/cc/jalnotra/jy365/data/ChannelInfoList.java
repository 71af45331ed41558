/*
 * Post record with two int ids and four text fields. With no setters, values come only from
 * reflective filling, and unset fields stay null or 0.
 */
package cc.jalnotra.jy365.data;

public class ChannelInfoList {
	private int pid;
	private int fid;
	private String title;
	private String poster;
	private String postdatetime;
	private String message;
	public int getPid() {
		return pid;
	}
	public int getFid() {
		return fid;
	}
	public String getTitle() {
		return title;
	}
	public String getPoster() {
		return poster;
	}
	public String getPostdatetime() {
		return postdatetime;
	}
	public String getMessage() {
		return message;
	}
}
