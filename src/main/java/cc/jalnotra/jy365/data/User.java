/*
 * Mutable id and password pair. UserDao fills it from the user table, and findUserByName returns
 * one with both fields null when no row matches.
 */
package cc.jalnotra.jy365.data;

public class User {
	private String userid;
	private String password;
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
