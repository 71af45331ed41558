/*
 * Carries one course entry: an int corID, corName, info text, terID and terName, and an int
 * isVote. It offers plain getters and setters with no checks.
 */
package cc.jalnotra.jy365.data;

public class CourseVote {
	private int corID;
	private String corName;
	private String info;
	/**
	 * Stored as an int rather than a boolean, so any value is accepted, and a new instance reads
	 * 0.
	 */
	private int isVote;
	private int terID;
	private String terName;
	public int getCorID() {
		return corID;
	}
	public void setCorID(int corID) {
		this.corID = corID;
	}
	public String getCorName() {
		return corName;
	}
	public void setCorName(String corName) {
		this.corName = corName;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getTerName() {
		return terName;
	}
	public void setTerName(String terName) {
		this.terName = terName;
	}
	public int getTerID() {
		return terID;
	}
	public void setTerID(int terID) {
		this.terID = terID;
	}
	public int getIsVote() {
		return isVote;
	}
	public void setIsVote(int isVote) {
		this.isVote = isVote;
	}
}
