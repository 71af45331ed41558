/*
 * Fetches a ranking list by GET, with the rank type, the wanted count, a fixed Portal value and
 * the user id in the query. The reply is parsed as a JSONObject. Only when its totalCount is above
 * zero is RankInfoList mapped by Gson into a List<RankInfo>.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.RankInfo;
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

public class GetRankInfoList extends HttpAppInterface {

	public GetRankInfoList(String ranktype,int totalCount,String userId) {
		super(null);
		url += "?method=getRankInfoList&ranktype=" + ranktype + "&totalCount="	+ totalCount + "&Portal=6"+"&userId="+userId;

	}
	@Override
	public List<RankInfo> connect() {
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
				JSONObject jsonObject = new JSONObject(s.toString());
				// A missing or non-numeric totalCount throws here, is caught, and gives null. A
				// totalCount of 0 also falls through to null rather than an empty list.
				if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<RankInfo>>() {
					}.getType();
					return gson.fromJson(jsonObject.get(
							"RankInfoList").toString(), type);
				}

			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}finally{
			// Runs before either return, so the body is logged on success and failure alike.
			saveResultlog(s.toString(),url);
		}
		return null;
	}

}
