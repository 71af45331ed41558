/*
 * Fetches course comment data from the training service as a JSON object, using a GET request
 * whose query carries a user ID and three numeric IDs. The constructor appends the whole query to
 * the inherited base address once. connect() logs the address, runs the request and logs the
 * status. It parses the body only on HTTP 200 and returns null on any other status or when
 * anything throws.
 */
package cc.jalnotra.jy365.appinterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class CourseComments extends HttpTrainingAppInterface {
	public CourseComments(String userID, int clsID, int corID, int terID) {
		super(null);
		// Example: userID "u1", clsID 3, corID 7 and terID 2 give a query ending in
		// ?cmd=U.0.1&userID=u1&clsID=3&corID=7&terID=2.
		this.urls = this.urls + "?cmd=U.0.1&userID=" + userID + "&clsID=" + clsID + "&corID=" + corID+"&terID="+terID;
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
