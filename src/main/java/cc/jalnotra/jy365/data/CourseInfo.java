/*
 * Course record holding display fields, a download URL, a duration kept as text, and local
 * download progress. There are no setters, so values come only from reflective filling, such as
 * Gson, with keys matching names like Course_Number exactly. Absent keys leave null, 0 or 0L.
 */
package cc.jalnotra.jy365.data;

public class CourseInfo {
	private String Course_Number;
	private String Course_Name;
	private String Course_img;
	private int Course_Type;
	private String Credit_hour;
	private String Teachername;
	private String Course_CreateDate;
	private String SelectIdentifier;
	private String DOWNLOAD_URL;
	private String Duration;
	private String localFilePath;
	/**
	 * totalSize and currentSize are long, so values beyond the int range fit.
	 */
	private long totalSize;
	private long currentSize;
	public String getCourse_Number() {
		return Course_Number;
	}
	public String getCourse_Name() {
		return Course_Name;
	}
	public String getCourse_img() {
		return Course_img;
	}
	public int getCourse_Type() {
		return Course_Type;
	}
	public String getCredit_hour() {
		return Credit_hour;
	}
	public String getTeachername() {
		return Teachername;
	}
	public String getCourse_CreateDate() {
		return Course_CreateDate;
	}
	public String getSelectIdentifier() {
		return SelectIdentifier;
	}
	public String getDOWNLOAD_URL() {
		return DOWNLOAD_URL;
	}
	public String getDuration() {
		return Duration;
	}
	public String getLocalFilePath() {
		return localFilePath;
	}
	public long getTotalSize() {
		return totalSize;
	}
	public long getCurrentSize() {
		return currentSize;
	}
}
