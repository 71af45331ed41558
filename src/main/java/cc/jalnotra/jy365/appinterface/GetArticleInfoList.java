/*
 * Retrieves one page of articles for a named channel by POSTing getArticleInfoList with page size,
 * page number, channel name and platform number. It turns the reply's articleInfoList array into
 * ArticleInfo objects. The constructor builds the request once, and connect() sends the stored
 * form. It returns a list only for HTTP 200 with a positive totalCount, and null in every other
 * case.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.ArticleInfo;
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

public class GetArticleInfoList extends HttpAppInterface{
	
	public GetArticleInfoList(int PageCount,int Page,String ChannelName) {
		super(null);
		this.lNameValuePairs.add(new BasicNameValuePair("method", "getArticleInfoList"));
		this.lNameValuePairs.add(new BasicNameValuePair("PageCount",String.valueOf(PageCount)));
		this.lNameValuePairs.add(new BasicNameValuePair("Page",String.valueOf(Page)));
		this.lNameValuePairs.add(new BasicNameValuePair("ChannelName",ChannelName));
		this.lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));
		// Console trace only. It prints a GET-style form of the request, but connect() actually
		// sends a POST with the fields above, so this line has no effect on the request.
		System.out.println("arsfeiiurl="+url+"?"+"method=getArticleInfoList"+"&PageCount="+String.valueOf(PageCount)+"&Page="+String.valueOf(Page)+"&ChannelName="+ChannelName+"&Portal=6");
	}
	@Override
	public 	List<ArticleInfo>	connect() {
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
	            
	            if(Integer.parseInt(jsonObject.get("totalCount").toString())>0){
	            	Gson gson = GsonFactory.getGsonInstance();
	            	Type type = new TypeToken<List<ArticleInfo>>(){}.getType();
	            	List<ArticleInfo> dataList = gson.fromJson(jsonObject.get("articleInfoList").toString(), type);
	            	// The list is printed through its toString before it is returned. If
	            	// totalCount is positive but articleInfoList is JSON null, Gson gives null,
	            	// this line throws, and the catch returns null.
	            	System.out.println("dataList:"+dataList.toString());
	            	return dataList;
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
