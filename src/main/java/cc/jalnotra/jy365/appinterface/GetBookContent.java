/*
 * Downloads the text of one book chapter with a GET request whose query carries the chapter's
 * title ID, and returns the content field of the JSON reply as a string. connect() logs address,
 * status and body like the other requests. It returns null on a non-200 status or on any
 * exception.
 */
package cc.jalnotra.jy365.appinterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetBookContent extends HttpAppInterface {
	public GetBookContent(String bookTitleId) {
		super(null);
		this.url += "?method=getBookChapterContent" + "&BookTitleID=" + bookTitleId + "&portal=6";
		System.out.println("BookChapterContenturl="+url);
	}

	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder sb = new StringBuilder();
		try {
			HttpGet httpGet = new HttpGet(this.url);
			HttpResponse response = lClient.execute(httpGet);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					sb = sb.append(sResponse);
				}
				JSONObject jsonObject = new JSONObject(sb.toString());
				// A missing content key makes get throw, which ends in null; a non-string value is
				// returned in its text form.
				return String.valueOf(jsonObject.get("content"));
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
