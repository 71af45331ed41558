/*
 * Asks the training service about one user ID with a GET request and returns the reply as a JSON
 * object. The constructor builds the full address once. connect() then logs it, sends the request
 * and logs the status code. Only on HTTP 200 does it join the body and parse it; any other status
 * or any exception gives null.
 */
package cc.jalnotra.jy365.appinterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class CheckTrainUser extends HttpTrainingAppInterface{
	public CheckTrainUser(String userID) {
		super(null);
		// Builds on the base address the superclass stored in urls, so it relies on super(null)
		// having run first.
		this.urls = this.urls + "/userid?userID=" + userID;
	}
	@Override
	public JSONObject connect() {
		saveConnectlog(urls);
		StringBuilder sb = new StringBuilder();
		try{
			HttpGet httpGet = new HttpGet(this.urls);
			HttpResponse response = lClient.execute(httpGet);
			saveStatusCode(response.getStatusLine().getStatusCode(),urls);
	        if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
	        	InputStream instream = response.getEntity().getContent();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
	            String sResponse;
	            while ((sResponse = reader.readLine()) != null){
	            	sb = sb.append(sResponse);
	            }
	            return new JSONObject(sb.toString());
	        }
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally{
			saveResultlog(sb.toString(),urls);
		}
        return null;
	}
}
