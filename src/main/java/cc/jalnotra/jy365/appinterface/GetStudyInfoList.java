/*
 * Loads one page of article items for a channel and type id by GET and returns them as
 * List<StudyInfo>. Unlike the other requests, it replaces the inherited url entirely and makes
 * none of the inherited log calls. It never returns null: an empty list stands for no data or a
 * failure.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.Config;
import cc.jalnotra.jy365.data.StudyInfo;
import cc.jalnotra.jy365.json.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * jy365 接口请求
 * */
public class GetStudyInfoList extends HttpAppInterface {

	public GetStudyInfoList(String channelname, int PageCount, int Page,
			String TypeId) {
		super(null);
		// Config.address receives only the base part, and channelname and TypeId are appended
		// after it without encoding.
		url = Config.address("http://training.example/ipad/Default.aspx?method=getArticleInfoDayList&channelname=")
				+ channelname
				+ "&PageCount="
				+ String.valueOf(PageCount)
				+ "&Page="
				+ String.valueOf(Page) + "&typeid=" + TypeId;
	

	}

	@Override
	public List<StudyInfo> connect() {
		List<StudyInfo> datalist = new ArrayList<StudyInfo>();
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = this.lClient.execute(httpGet);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "UTF-8"));
				String str;
				StringBuilder s = new StringBuilder();
				while ((str = reader.readLine()) != null) {
					s.append(str);
				}
				JSONObject jsonObject = new JSONObject(s.toString());

				// With a totalCount of 0, the initial empty ArrayList is returned; otherwise the
				// Gson-built list from articleInfoList replaces it.
				if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<StudyInfo>>() {
					}.getType();
					datalist = gson.fromJson(jsonObject.get("articleInfoList")
							.toString(), type);

				}
				return datalist;

			}

		} catch (Exception e) {
			// Exceptions fall through to the final return with the list still empty.
			e.printStackTrace();
		}
		return datalist;
	}
}
