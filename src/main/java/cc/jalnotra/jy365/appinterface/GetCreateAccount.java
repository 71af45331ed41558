package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.util.GobalConstants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;

/** 注册账号："1"成功，"2"已注册，"0"失败，"3"验证码错误 */
public class GetCreateAccount extends HttpAppInterface {

	public GetCreateAccount(String MobileNo,String PWD,String SmgCode) {
		super(null);
		url=url+"?method="+GobalConstants.Method.getCreateAccount+"&MobileNo="+MobileNo+"&PWD="+URLEncoder.encode(PWD)+"&SmgCode="+SmgCode;
	}

	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s=new StringBuilder();
		String Result="";
		try {
			HttpGet lHttpGet = new HttpGet(url);
			HttpResponse lResponse = lClient.execute(lHttpGet);
			saveStatusCode(lResponse.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == lResponse.getStatusLine().getStatusCode()) {
				InputStream istream = (InputStream) lResponse.getEntity().getContent();
				BufferedReader buffer = new BufferedReader(new InputStreamReader(istream, HTTP.UTF_8));
				String sResponse;
				while ((sResponse = buffer.readLine()) != null) {
					s=s.append(sResponse);
				}
				Result=s.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			saveResultlog(s.toString(),url);
		}
		// 若http请求失败，返回空字符串
		return Result;
	}
}
