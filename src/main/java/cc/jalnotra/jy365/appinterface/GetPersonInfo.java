/*
 * Fetches one user's PersonInfo by a GET request with the user id in the query string, and maps
 * the UTF-8 JSON body onto PersonInfo through the shared Gson instance. The constructor extends
 * the inherited url, and connect then passes that URL, the status code and the body text to the
 * inherited save methods.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.PersonInfo;
import cc.jalnotra.jy365.json.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * jy365 接口请求 
 * <br>方法   @return 获得用户的 PersonInfo
 * 
 * */
public class GetPersonInfo extends HttpAppInterface{	
	
	public GetPersonInfo(String UserID){
		super(null);
		
		// UserID goes into the query without URL encoding, so callers must pass a value that is
		// already safe to put in a query string.
		url+="?method=GetUserInfo&userid="+UserID;
		System.out.println("usejwiefju="+url);
		
	}

	@Override
	public PersonInfo connect() {
		saveConnectlog(url);
		
		StringBuilder s = new StringBuilder();
		try
		{
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = this.lClient.execute(httpGet);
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
				Gson gson = GsonFactory.getGsonInstance();		
				Type type = new TypeToken<PersonInfo>()
			    {
			    }.getType();		
				return  gson.fromJson(s.toString(),type);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally{
			// Runs on every exit, so the body text read so far is handed to saveResultlog even
			// when the status is not 200 (an empty string) or parsing throws; connect returns null
			// in those cases.
			saveResultlog(s.toString(),url);
		}
		return null;
	}

}
