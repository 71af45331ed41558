/*
 * Submits an exam score with a POST whose UTF-8 form body holds the method name, platform number,
 * exam id, date, user id and score, all as strings. The reply is parsed as JSON, and its Result
 * value is returned as a string.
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
import org.json.JSONObject;

/**
 * jy365 接口请求 
 * 
 * */
public class GetUpdateUserExamResult extends HttpAppInterface{//考试提交
	
	/**
	 * All four values are passed through as given. Formatting Date and Score is up to the caller,
	 * as nothing here converts or checks them.
	 */
	public GetUpdateUserExamResult(String ExamID,String Date,String UserID,String Score){
		super(null);		
		lNameValuePairs.add(new BasicNameValuePair("method", "UpdateUserExam"));			
		lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));		
		lNameValuePairs.add(new BasicNameValuePair("ExamID", ExamID));	
		lNameValuePairs.add(new BasicNameValuePair("Date", Date));
		lNameValuePairs.add(new BasicNameValuePair("UserID", UserID));
		lNameValuePairs.add(new BasicNameValuePair("Score", Score));
		
	}

	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s=new StringBuilder();
		try
		{
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,
					"UTF-8"));
			HttpResponse response = this.lClient.execute(httpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(),url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode())
			{
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null)
				{
					s = s.append(sResponse);				
				}
				// A missing Result key throws JSONException, which is caught below. The caller
				// then sees null, just as for a non-200 status or a network error.
				return new JSONObject(s.toString()).get("Result").toString();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally{
			saveResultlog(s.toString(),url);
		}
		return null;
	}

}
