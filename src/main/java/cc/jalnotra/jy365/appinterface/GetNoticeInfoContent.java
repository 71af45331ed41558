/*
 * Requests one notice by id and maps the JSON reply onto NoticeInfo with the shared Gson instance.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.NoticeInfo;
import cc.jalnotra.jy365.json.GsonFactory;

/** 公告通知内容：返回的JSON对象即一条NoticeInfo */
public class GetNoticeInfoContent extends HttpAppInterface {

	public GetNoticeInfoContent(int Noticeid) {
		super(null);
		url = url + "?method=getNoticeInfoContent&Noticeid=" + Noticeid;
	}

	/** 失败时返回null */
	@Override
	public NoticeInfo connect() {
		String s = getText();
		// A blank reply gives null without calling Gson. Malformed JSON throws from fromJson.
		return s.equals("") ? null : GsonFactory.getGsonInstance().fromJson(s, NoticeInfo.class);
	}
}
