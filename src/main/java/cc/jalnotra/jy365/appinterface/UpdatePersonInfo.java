/*
 * Sends a user's edited profile fields to the server as a GET query and returns the server's
 * Result value as text. The constructor URL-encodes every field and appends it to the inherited
 * url. connect sends the request, parses the whole body as one JSON object and pulls out Result.
 */
package cc.jalnotra.jy365.appinterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/* 修改个人信息*/
public class UpdatePersonInfo extends HttpAppInterface {
	
	public UpdatePersonInfo(String UserID,String usename,String sex,String birth,String group,String email,String tel,String degree,String zw) {
		super(null);

		url=url+"?method=UpdateUserInfo&userid="+encode(UserID)+"&UserName="+encode(usename)+"&Sex="+encode(sex)+"&Brith="+encode(birth)+"&Group="+encode(group)+"&Email="+encode(email)+"&MobileNo="+encode(tel)+"&Degree="+encode(degree)+"&Zw="+encode(zw);
		System.out.println("weifweil="+url);
		}

	/** 查询参数按URL编码，null仍作"null" */
	private static String encode(String value) {
		// The one-argument URLEncoder uses the platform default charset. A space becomes "+" and
		// "&" becomes "%26", so a value such as "a&b" cannot split into a second query parameter.
		return URLEncoder.encode(String.valueOf(value));
	}
	
	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		String result = null;
		
		try {
			// 创建http请求
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = lClient.execute(httpGet);			
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				// 从状态行中获取状态码，判断请求是否成功
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;

				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				
				JSONObject jsonObject = new JSONObject(s.toString());
			// get throws when Result is absent, which lands in the catch and leaves result null. A
			// numeric Result of 1 comes back as "1".
			result=jsonObject.get("Result").toString();	
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), url);
		}

		// 若http请求失败，返回空指针
		return result;
	}
}
