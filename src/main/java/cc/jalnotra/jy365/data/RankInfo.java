/*
 * Ranking row with an int Index, and a Name and Value that are both kept as text.
 */
package cc.jalnotra.jy365.data;

public class RankInfo {
	private int Index;
	private String Name;
	private String Value;
	public int getIndex() {
		return Index;
	}
	public String getName() {
		return Name;
	}
	public String getValue() {
		return Value;
	}
}
