/*
 * Logs a user in and returns the server's numeric Result, storing the returned name, group and
 * position on the shared application object along the way. The user id, mac and type travel in the
 * query string with a fixed portal=6, while the password goes in a POST form body. connect returns
 * -1 for any failure.
 */
package cc.jalnotra.jy365.appinterface;

import android.content.Context;
import android.util.Log;

import cc.jalnotra.jy365.application.UserAllInfoApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/** 登录 */

public class ValidateUser extends HttpAppInterface {
	UserAllInfoApplication userAllInfoApplication;
		
	public ValidateUser(String UserID, String Password, String mac, String Type, Context context) {
		super(null);
		url+="?method=ValidateUser&UserID="+UserID+"&mac="+mac+"&Type="+Type+"&portal=6";
		// The password is URL-encoded here and then again by the form entity, so a "+" is sent as
		// "%252B".
		lNameValuePairs.add(new BasicNameValuePair("password", URLEncoder.encode(Password)));
		// This cast throws ClassCastException unless the app runs under UserAllInfoApplication,
		// and a null context fails at once.
		userAllInfoApplication = (UserAllInfoApplication) context.getApplicationContext();
	}
	
	@Override
	public Integer connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			// 创建http请求
			HttpPost lHttpPost = new HttpPost(url);
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
			HttpResponse response = lClient.execute(lHttpPost);							
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				// 从状态行中获取状态码，判断请求是否成功
				InputStream istream = response.getEntity().getContent();    
		    	InputStreamReader reader = new InputStreamReader(istream, HTTP.UTF_8);
		    	BufferedReader buffer = new BufferedReader(reader);	   
			    String sResponse;
			    
				while ((sResponse = buffer.readLine()) != null) {
					s = s.append(sResponse);
				}				
			    //存储用户信息
				JSONObject jsonObject=new JSONObject(s.toString());
				// All three getString calls run before any setter, so a missing key throws to the
				// catch and leaves the application's fields unchanged.
				String Username = jsonObject.getString("Username");
				String Usergroup = jsonObject.getString("Usergroup");
				String UserZW = jsonObject.getString("UserZW");
				userAllInfoApplication.setUsername(Username.trim());
				userAllInfoApplication.setUsergroup(Usergroup);
				userAllInfoApplication.setUserZW(UserZW);
				// A Result of "1" gives 1. A non-numeric value throws and returns -1, even though
				// the user fields were already stored.
				return Integer.parseInt(jsonObject.get("Result").toString());   	            
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Exception", String.valueOf(e.getLocalizedMessage()));
		}finally{
			saveResultlog(s.toString(),url);
		}
		return -1;
	}
}
