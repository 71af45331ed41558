package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.NoticeInfo;
import cc.jalnotra.jy365.json.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/** 公告通知内容：返回的JSON对象即一条NoticeInfo */
public class GetNoticeInfoContent extends HttpAppInterface {

	public GetNoticeInfoContent(int Noticeid) {
		super(null);
		url = url + "?method=getNoticeInfoContent&Noticeid=" + Noticeid;
	}

	/** 失败时返回null */
	@Override
	public NoticeInfo connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpGet lHttpGet = new HttpGet(url);
			HttpResponse response = lClient.execute(lHttpGet);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (200 == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				return GsonFactory.getGsonInstance().fromJson(s.toString(), NoticeInfo.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), url);
		}
		return null;
	}
}
