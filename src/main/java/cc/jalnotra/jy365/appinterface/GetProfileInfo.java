/*
 * Validates a login and returns the user's Profile. The user id and mac go in the query string,
 * and the password goes only in a UTF-8 form body sent by POST. The JSON reply is mapped through
 * the shared Gson instance. Every URL handed to the inherited log methods goes through urlForLog
 * first.
 */
package cc.jalnotra.jy365.appinterface;

import android.util.Log;

import cc.jalnotra.jy365.data.Profile;
import cc.jalnotra.jy365.json.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * jy365 接口请求 
 * <br>方法   @return 验证登陆用户并获得其 Profile
 * 
 * */
public class GetProfileInfo extends HttpAppInterface{
	
	public GetProfileInfo(String UserID,String Password,String mac){
		super(null);
		url+="?method=ValidateUser&userid="+UserID+"&mac="+mac;
		lNameValuePairs.add(new BasicNameValuePair("password", URLEncoder.encode(Password)));
		// 日志中不输出密码
		Log.e("url", url);
		
	}

	/**
	 * Removes a '&password=...' pair from url, up to the next '&' or the end. For example,
	 * 'a?x=1&password=p&mac=m' becomes 'a?x=1&mac=m', and 'a?x=1&password=p' becomes 'a?x=1'. A
	 * URL without that pair is returned unchanged.
	 */
	private String urlForLog() {
		int start = url.indexOf("&password=");
		if (start < 0) {
			return url;
		}
		int end = url.indexOf('&', start + 1);
		return url.substring(0, start) + (end < 0 ? "" : url.substring(end));
	}

	@Override
	public Profile connect() {
		saveConnectlog(urlForLog());
		StringBuilder s = new StringBuilder();
		try
		{
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
			HttpResponse response = this.lClient.execute(httpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(),urlForLog());
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode())
			{
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null)
				{
					s = s.append(sResponse);				
				}
				Log.e("==================", s.toString());
				Gson gson = GsonFactory.getGsonInstance();		
				Type type = new TypeToken<Profile>()
			    {
			    }.getType();		
				return  gson.fromJson(s.toString(),type);
			}
		} catch (Exception e){
			e.printStackTrace();
		}finally{
			saveResultlog(s.toString(),urlForLog());
		}
		// Null means a non-200 status or an exception while sending, reading or parsing.
		return null;
	}

}
