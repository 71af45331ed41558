/*
 * Adds method, userid and Mac query parameters to the inherited url and returns getText's reply
 * unchanged.
 */
package cc.jalnotra.jy365.appinterface;

/** 检查登录状态，"1"表示仍在本设备登录 */
public class CheckLoginStatus extends HttpAppInterface {

	public CheckLoginStatus(String UserID,String mac) {
		super(null);
		url=url+"?method=CheckLoginStatus&userid="+UserID+"&Mac="+mac;
	}

	@Override
	public String connect() {
		return getText();
	}
}
