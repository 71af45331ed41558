/*
 * Loads the list of article channels by POSTing a form to the shared app address and mapping the
 * JSON reply to ChannelInfo objects. The constructor stores the form fields in the inherited
 * lNameValuePairs list. connect() encodes them as UTF-8 form data and sends them. On HTTP 200 it
 * reads the body, checks totalCount and, only when it is above zero, converts the ChannelInfoList
 * array with the shared Gson instance. Every other outcome gives null.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.json.GsonFactory;
import cc.jalnotra.jy365.util.GobalConstants;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetArticleChannelInfoList extends HttpAppInterface {

	public GetArticleChannelInfoList() {
		super(null);
		this.lNameValuePairs.add(new BasicNameValuePair("method", "getArticleChannelInfoList"));
		this.lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));
	}
	@Override
	public List<ChannelInfo> connect() {
		saveConnectlog(url);
		StringBuilder sb = new StringBuilder();
		try{
			HttpPost httpPost = new HttpPost(this.url);
			httpPost.setEntity(new UrlEncodedFormEntity(this.lNameValuePairs, "UTF-8"));
			HttpResponse response = lClient.execute(httpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(),url);
	        if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
	        	InputStream instream = response.getEntity().getContent();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
	            String sResponse;
	            while ((sResponse = reader.readLine()) != null){
	            	sb = sb.append(sResponse);
	            }
	            JSONObject jsonObject = new JSONObject(sb.toString());
	            // A count of zero or less gives null rather than an empty list, so callers must
	            // read null as "no channels" as well as failure. A missing or non-numeric
	            // totalCount throws and also ends in null.
	            if(Integer.parseInt(jsonObject.get("totalCount").toString())>0){
	            	Gson gson = GsonFactory.getGsonInstance();
	            	Type type = new TypeToken<List<ChannelInfo>>(){}.getType();
	            	return gson.fromJson(jsonObject.get("ChannelInfoList").toString(), type);
	            }
	        }
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally{
			saveResultlog(sb.toString(),url);
		}
        return null;
	}
}
