/*
 * Loads one page of the book catalogue by POSTing getBookInfoList with page size, page number and
 * platform number, and maps the reply's bookInfoList array to BookInfo objects. The constructor
 * only prepares the form. connect() sends it UTF-8 encoded and logs address, status and body. It
 * returns a list only when the status is 200 and totalCount is above zero.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.BookInfo;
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

public class GetBookInfoList extends HttpAppInterface {
	public GetBookInfoList(int PageCount, int Page) {
		super(null);
		this.lNameValuePairs.add(new BasicNameValuePair("method", "getBookInfoList"));
		this.lNameValuePairs.add(new BasicNameValuePair("PageCount", String.valueOf(PageCount)));
		this.lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(Page)));
		this.lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));
		// Console output only; connect() sends the POST form built above, not this printed query
		// string.
		System.out.println("bookurl="+url+"?"+"method=getBookInfoList"+"&PageCount="+String.valueOf(PageCount)+"&Page="+String.valueOf(Page)+"&Portal=6");
	}

	@Override
	public List<BookInfo> connect() {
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
				JSONObject jsonObject = new JSONObject(sb.toString());
				// totalCount is read through toString and parseInt, so both a JSON number and a
				// numeric string work. Anything else throws and the catch returns null, as does a
				// count of zero.
				if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<BookInfo>>() {
					}.getType();
					List<BookInfo> dataList = gson.fromJson(jsonObject.get("bookInfoList").toString(), type);
					System.out.println("dataList:" + dataList.toString());
					return dataList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			saveResultlog(sb.toString(), url);
		}
		return null;
	}
}
