/*
 * Requests a page of GetPosts results, like the channel message request but with an extra fid
 * field, and maps the reply's ChannelInfoList array to ChannelInfoList objects. The constructor
 * fills the inherited form list in a fixed order. connect() posts it UTF-8 encoded to the shared
 * address and logs the address, status and body. It deserializes with the shared Gson instance
 * only when the status is 200 and totalCount is positive.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.ChannelInfoList;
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

public class GetArticleInfoLists extends HttpAppInterface{
	
	public GetArticleInfoLists(int pid,int fid,int layer,int pageindex,int pagesize) {
		super(null);
		this.lNameValuePairs.add(new BasicNameValuePair("method", "GetPosts"));
		this.lNameValuePairs.add(new BasicNameValuePair("pid",String.valueOf(pid)));
		this.lNameValuePairs.add(new BasicNameValuePair("fid",String.valueOf(fid)));
		this.lNameValuePairs.add(new BasicNameValuePair("layer",String.valueOf(layer)));
		this.lNameValuePairs.add(new BasicNameValuePair("pageindex",String.valueOf(pageindex)));
		this.lNameValuePairs.add(new BasicNameValuePair("pagesize",String.valueOf(pagesize)));
		this.lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));
	}
	@Override
	public 	List<ChannelInfoList>	connect() {
		saveConnectlog(url);
		StringBuilder sb = new StringBuilder();
		try{
			// Uses the inherited url field unchanged, since every parameter travels in the POST
			// body rather than in the query string.
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(this.lNameValuePairs, "UTF-8"));
			HttpResponse response = lClient.execute(httpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(),url);
	        if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
	        	InputStream instream = response.getEntity().getContent();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
	            String sResponse;
	            // readLine drops line breaks, so a body split over several lines is joined into
	            // one string; JSON parsing does not depend on those breaks.
	            while ((sResponse = reader.readLine()) != null){
	            	sb = sb.append(sResponse);
	            }
	            JSONObject jsonObject = new JSONObject(sb.toString());
	            if(Integer.parseInt(jsonObject.get("totalCount").toString())>0){
	            	Gson gson = GsonFactory.getGsonInstance();
	            	Type type = new TypeToken<List<ChannelInfoList>>(){}.getType();
	            	// Example: a reply with totalCount 3 and a three-element ChannelInfoList array
	            	// returns three objects, while totalCount 0 falls through to the final null.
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
