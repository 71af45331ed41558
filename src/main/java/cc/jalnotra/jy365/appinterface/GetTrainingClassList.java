/*
 * Lists a user's training classes with the C.0.2 command, paged by rows and start, by GET on the
 * training base URL. The reply's total field decides whether its list array is mapped by Gson into
 * List<TrainingClass>.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.TrainingClass;
import cc.jalnotra.jy365.json.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetTrainingClassList extends HttpTrainingAppInterface{
	
	public GetTrainingClassList(String traininguserID,int rows,int start) {
		super(null);
		urls+="?cmd=C.0.2&userID="+traininguserID+"&rows="+rows+"&start="+start;
	}

	@Override
	public List<TrainingClass> connect() {
		saveConnectlog(urls);
		StringBuilder s = new StringBuilder();
		try
		{
			HttpGet httpGet = new HttpGet(urls);
			HttpResponse response = this.lClient.execute(httpGet);
			saveStatusCode(response.getStatusLine().getStatusCode(),urls);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode())
			{
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null)
				{
					s = s.append(sResponse);
				}
				JSONObject jsonObject=new JSONObject(s.toString());
				// This reply gives the count as total and the items as list, unlike the totalCount
				// keys read by the HttpAppInterface requests. A count of 0 or below returns null.
				if(Integer.parseInt(jsonObject.get("total").toString())>0){
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<TrainingClass>>() {
					}.getType();
					return gson
							.fromJson(jsonObject.get("list").toString(), type);
				}
				
				}
		} catch (Exception e)
		{	
			e.printStackTrace();
			return null;
		}finally{
			// Logged on every path, including the early return in the catch block.
			saveResultlog(s.toString(),urls);
		}
		return null;
	}

}
