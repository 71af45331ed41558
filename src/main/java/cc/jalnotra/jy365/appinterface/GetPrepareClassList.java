/*
 * Requests one page of a user's list for the C.0.7 command from the training service by GET. The
 * whole UTF-8 response comes back as a raw JSONObject, and the caller reads its fields. rows and
 * start are paging values placed in the query, and any non-200 status or failure yields null.
 */
package cc.jalnotra.jy365.appinterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetPrepareClassList extends HttpTrainingAppInterface {

	public GetPrepareClassList(String userID, int rows, int start) {
		super(null);
		urls += "?cmd=C.0.7&userID=" + userID + "&rows=" + rows + "&start=" + start;
	}

	@Override
	public JSONObject connect() {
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
				return new JSONObject(s.toString());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally{
			// Passes the body text gathered so far to saveResultlog on every exit, failures
			// included.
			saveResultlog(s.toString(),urls);
		}
		return null;
	}
}
