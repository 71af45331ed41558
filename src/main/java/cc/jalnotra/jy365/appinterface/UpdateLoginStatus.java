/*
 * Reports a user's login state to the server with a GET request whose query carries the user id,
 * the islogin flag and the mac value, then hands back the raw response body. The constructor
 * builds the full URL once on top of the inherited url. connect then logs the call, sends it, and
 * records the status code and body through the base class helpers.
 */
package cc.jalnotra.jy365.appinterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;

public class UpdateLoginStatus extends HttpAppInterface {

	public UpdateLoginStatus(String UserID,String islogin,String mac) {
		super(null);
		url=url+"?method=UpdateLoginStatus&userid="+UserID+"&islogin="+islogin+"&Mac="+mac;
	}

	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s=new StringBuilder();
		String Result="";
		try {
			// 创建http请求
			HttpGet lHttpGet = new HttpGet(url);
			HttpResponse lResponse = lClient.execute(lHttpGet);							
			saveStatusCode(lResponse.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == lResponse.getStatusLine().getStatusCode()) {
				// 从状态行中获取状态码，判断请求是否成功
				InputStream istream = lResponse.getEntity().getContent();    
		    	InputStreamReader reader = new InputStreamReader(istream, HTTP.UTF_8);
		    	BufferedReader buffer = new BufferedReader(reader);	   
			    String sResponse;
			    // readLine drops line breaks, so a body of "1\n0\n" comes back as "10".
			    while ((sResponse = buffer.readLine()) != null) {
			    	s=s.append(sResponse);
					} 
			    Result=s.toString();
			    System.out.println("result:"+Result);
			    	            
			    return Result;    			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// This runs even after the return above, so the body read so far is logged on success,
			// on a non-200 status and on an exception.
			saveResultlog(s.toString(),url);
		}

		// 若http请求失败，返回空字符串
		return Result;
	}
}
