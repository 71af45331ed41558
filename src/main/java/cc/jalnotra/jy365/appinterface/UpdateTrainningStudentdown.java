/*
 * Asks the server to take a user out of a class, expert group or consulting group identified by
 * tcid, and returns the server's Result string. The constructor queues method, UserID, tcid and
 * Portal as name-value pairs on the inherited list. connect sends them as a UTF-8 form body in a
 * POST to the bare url.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.util.GobalConstants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
* 设置退出班级、退出专家组、退出咨询组
*/

public class UpdateTrainningStudentdown extends HttpAppInterface {
	
	public UpdateTrainningStudentdown(String UserID,String tcid) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "UpdateTrainningStudentdown"));
		lNameValuePairs.add(new BasicNameValuePair("UserID",UserID));
		lNameValuePairs.add(new BasicNameValuePair("tcid",tcid));
		lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));
	}
	
	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		String result = "";
		try {
			// 创建http请求
			HttpPost lHttpPost = new HttpPost(url);
			// The entity is built from the list as it stands when connect runs, so every pair must
			// be added before this call.
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, HTTP.UTF_8));
			HttpResponse response = lClient.execute(lHttpPost);			
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				// 从状态行中获取状态码，判断请求是否成功
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, HTTP.UTF_8));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				
			JSONObject jsonObject = new JSONObject(s.toString());
			result=jsonObject.getString("Result");	
			System.out.println("ss="+result);
		// Returning from inside the try still runs the finally block, so the body is logged before
		// the caller sees the result.
		return result;
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), url);
		}


		// Reached on a non-200 status or on any exception, including a body that is not JSON or
		// lacks Result. The caller then gets the empty string.
		return result;
	}
	
}
