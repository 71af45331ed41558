/*
 * Type id and name, both text, filled only reflectively.
 */
package cc.jalnotra.jy365.data;

public class TrainClass {
	private String Typeid;
	private String Typename;
	public String getTypeid() {
		return Typeid;
	}
	public String getTypename() {
		return Typename;
	}
}
