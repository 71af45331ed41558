/*
 * Records a sign-in for a user in a training class by a GET carrying tcid, the device id passed as
 * mac, the user id and the sign date. It returns the server's Result value as text. Only signDate
 * is URL-encoded before being appended to the inherited url.
 */
package cc.jalnotra.jy365.appinterface;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/** 签到*/

public class UserSignIn extends HttpAppInterface {
	
	public UserSignIn(String imei,String tcid,String userid,String signDate) {
		super(null);
		// Encoding signDate turns a space into "+" and ":" into "%3A", so these characters stay
		// inside the signdate value.
		url=url+"?method=SignInUser&tcid="+tcid+"&mac="+imei+"&Userid="+userid+"&signdate="+URLEncoder.encode(signDate);
		Log.e("UserSignIn", url);
	}
	
	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			// 创建http请求
			HttpGet lHttpGet = new HttpGet(url);
			HttpResponse response = lClient.execute(lHttpGet);							
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			System.out.println("url:"+response.getStatusLine().getStatusCode()+url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				// 从状态行中获取状态码，判断请求是否成功
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, HTTP.UTF_8));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}    
				
			JSONObject jsonObject = new JSONObject(s.toString());
			return jsonObject.get("Result").toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), url);
		} 
		// null, not an empty string, signals a non-200 status or a failure to read or parse the
		// body.
		return null;
	}

}
