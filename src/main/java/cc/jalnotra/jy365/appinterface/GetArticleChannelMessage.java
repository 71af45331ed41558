/*
 * Fetches one page of posts by POSTing the GetPosts form fields and mapping the reply's
 * ChannelInfoList array to ChannelInfoList objects. The fields are pid, layer, pageindex, pagesize
 * and the platform number. connect() sends the form as UTF-8. On HTTP 200 it joins the body lines,
 * parses them and deserializes through the shared Gson instance, but only when totalCount is above
 * zero.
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

//分栏下的新闻数据
public class GetArticleChannelMessage extends HttpAppInterface {

	/**
	 * The four ints are sent as their decimal text with no range check, so paging values reach the
	 * server as given; pageindex 2 and pagesize 10 become "2" and "10".
	 */
	public GetArticleChannelMessage(int pid,int layer,int pageindex,int pagesize) {
		super(null);
		this.lNameValuePairs.add(new BasicNameValuePair("method", "GetPosts"));
		this.lNameValuePairs.add(new BasicNameValuePair("pid",String.valueOf(pid)));
		this.lNameValuePairs.add(new BasicNameValuePair("layer",String.valueOf(layer)));
		this.lNameValuePairs.add(new BasicNameValuePair("pageindex",String.valueOf(pageindex)));
		this.lNameValuePairs.add(new BasicNameValuePair("pagesize",String.valueOf(pagesize)));
		this.lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));
	}
	@Override
	public List<ChannelInfoList> connect() {
		saveConnectlog(url);
		StringBuilder sb = new StringBuilder();
		try{
			HttpPost httpPost = new HttpPost(this.url);
			httpPost.setEntity(new UrlEncodedFormEntity(this.lNameValuePairs, "UTF-8"));
			HttpResponse response = lClient.execute(httpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(),url);
			
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					sb = sb.append(sResponse);
				}
				JSONObject jsonObject = new JSONObject(sb.toString());
				if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<ChannelInfoList>>() {
					}.getType();
					return gson.fromJson(jsonObject.get("ChannelInfoList").toString(), type);
				}
			}
		}catch(Exception e){
			// Network, parsing and Gson errors all land here and give null. That is the same value
			// as a non-200 status or an empty result, so callers cannot tell these cases apart.
			e.printStackTrace();
			return null;
		}finally{
			saveResultlog(sb.toString(),url);
		}
		return null;
	}

}
