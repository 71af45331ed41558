/*
 * Read-only profile record with no setters. Values come only from reflective filling, so field
 * names such as Brith and User_zj must equal the incoming keys letter for letter.
 */
package cc.jalnotra.jy365.data;

public class PersonInfo {
	private String UserName;
	private String Brith;
	private String Sex;
	private String Group;
	private String Email;
	private String MobileNo;
	private String User_degree;
	private String User_zj;
	private String User_zw;
	public String getUserName() {
		return UserName;
	}
	public String getBrith() {
		return Brith;
	}
	public String getSex() {
		return Sex;
	}
	public String getGroup() {
		return Group;
	}
	public String getEmail() {
		return Email;
	}
	public String getMobileNo() {
		return MobileNo;
	}
	public String getUser_degree() {
		return User_degree;
	}
	public String getUser_zj() {
		return User_zj;
	}
	public String getUser_zw() {
		return User_zw;
	}
}
