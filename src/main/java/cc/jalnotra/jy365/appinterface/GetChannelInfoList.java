/*
 * Fetches the channel list by sending the getChannelInfoList method and the platform number as a
 * POST form, and maps the reply's ChannelInfoList array to ChannelInfo objects. connect() logs the
 * address and status and prints the raw body and each channel's name to the console. It returns
 * the list only when the status is 200 and totalCount is positive; otherwise, or on any exception,
 * it returns null.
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

public class GetChannelInfoList extends HttpAppInterface {

	public GetChannelInfoList() {
		super(null);
		this.lNameValuePairs.add(new BasicNameValuePair("method", "getChannelInfoList"));
		this.lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));
	}

	@Override
	public List<ChannelInfo> connect() {
		saveConnectlog(url);
		StringBuilder sb = new StringBuilder();
		try {
			HttpPost httpPost = new HttpPost(this.url);
			httpPost.setEntity(new UrlEncodedFormEntity(this.lNameValuePairs, "UTF-8"));
			HttpResponse response = lClient.execute(httpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					sb = sb.append(sResponse);
				}
				System.out.println(sb);
				JSONObject jsonObject = new JSONObject(sb.toString());
				if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<ChannelInfo>>() {
					}.getType();
					List<ChannelInfo> dataList = gson.fromJson(jsonObject.get("ChannelInfoList").toString(), type);
					// Printing each name needs a non-null list. A ChannelInfoList value of JSON
					// null makes Gson return null, the loop throws, and the catch returns null.
					for (ChannelInfo cinfo : dataList) {
						System.out.println("cinfo:" + cinfo.getChannel_name());
					}
					return dataList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the returns inside try, so the body read so far is
			// logged each time; it is empty if the request failed before reading.
			saveResultlog(sb.toString(), url);
		}
		return null;
	}
}
