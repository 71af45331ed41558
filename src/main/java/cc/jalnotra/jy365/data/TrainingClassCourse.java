/*
 * A course entry with the same fields as CourseVote plus an int state. Each value is stored and
 * returned unchanged.
 */
package cc.jalnotra.jy365.data;

public class TrainingClassCourse {
	
	/**
	 * corID and terID are ints and default to 0, which cannot be told apart from a real 0 id once
	 * set.
	 */
	private int corID;
	private String corName;
	private String info;
	private String terName;
	private int terID;
	/**
	 * state and isVote are unchecked ints. A new instance reads 0 for both until set.
	 */
	private int state;
	private int isVote;
	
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
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getIsVote() {
		return isVote;
	}
	public void setIsVote(int isVote) {
		this.isVote = isVote;
	}
	

}
