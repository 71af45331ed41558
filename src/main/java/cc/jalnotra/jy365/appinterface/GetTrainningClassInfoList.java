/*
 * Fetches training class details for a user and type id with a POST. Its UTF-8 form body carries
 * the method name, UserID, Typeid and the platform number. When totalCount is positive, the
 * TrainClassInfoList array is mapped with Gson into List<TrainClassinfo>. Otherwise, and on a
 * non-200 status or any exception, the result is null.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.TrainClassinfo;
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

/**
 * jy365 接口请求 
 * 
 * */
public class GetTrainningClassInfoList extends HttpAppInterface{
	
	
	public GetTrainningClassInfoList(String UserID,String Typeid){
		super(null);
		
		lNameValuePairs.add(new BasicNameValuePair("method", "getTrainningClass"));
		lNameValuePairs.add(new BasicNameValuePair("UserID", UserID));	
		lNameValuePairs.add(new BasicNameValuePair("Typeid", Typeid));	
		lNameValuePairs.add(new BasicNameValuePair("portal", GobalConstants.URL.PlatformNo));	 
		
		// This line is console output only, since the request sends these values as form fields.
		// The printed portal is the literal 6, while the value actually sent is
		// GobalConstants.URL.PlatformNo.
		System.out.println("ewfwef="+url+"?method=getTrainningClass&UserID="+UserID+"&Typeid="+Typeid+"&portal=6");
		
	}

	@Override
	public List<TrainClassinfo> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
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
				
				JSONObject jsonObject = new JSONObject(s.toString());
				// The keys are totalCount and TrainClassInfoList with that exact capitalisation. A
				// missing key throws JSONException, which the catch turns into null.
				if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<TrainClassinfo>>()
					{}.getType();
					List<TrainClassinfo> datalist = gson.fromJson(jsonObject.get("TrainClassInfoList")
							.toString(), type);
					System.out.println("datalistefwe="+datalist);
					return datalist;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}finally{
			saveResultlog(s.toString(),url);
		}
		return null;
	}

}
