/*
 * Training-class record with start and end times kept as unparsed text. state, isJoin and isVote
 * are plain ints that this class does not interpret.
 */
package cc.jalnotra.jy365.data;

public class TrainingClass {
	private int clsID;
	private String clsName;
	private String startT;
	private String endT;
	private int state;
	private int isJoin;
	private int isVote;
	public int getClsID() {
		return clsID;
	}
	public String getClsName() {
		return clsName;
	}
	public String getStartT() {
		return startT;
	}
	public String getEndT() {
		return endT;
	}
	public int getState() {
		return state;
	}
	public int getIsJoin() {
		return isJoin;
	}
	public int getIsVote() {
		return isVote;
	}
}
