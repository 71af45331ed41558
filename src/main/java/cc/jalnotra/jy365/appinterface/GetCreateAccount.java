/*
 * Appends the mobile number, password and SMS code to the inherited url. The password is
 * URL-encoded so characters such as & or = cannot break the query. connect returns the reply text.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.util.GobalConstants;

import java.net.URLEncoder;

/** 注册账号："1"成功，"2"已注册，"0"失败，"3"验证码错误 */
public class GetCreateAccount extends HttpAppInterface {

	public GetCreateAccount(String MobileNo,String PWD,String SmgCode) {
		super(null);
		url=url+"?method="+GobalConstants.Method.getCreateAccount+"&MobileNo="+MobileNo+"&PWD="+URLEncoder.encode(PWD)+"&SmgCode="+SmgCode;
	}

	@Override
	public String connect() {
		return getText();
	}
}
