/*
 * Fetches one page of notices, either the general list or those for one user, and maps the
 * NoticeInfoList array of the reply to NoticeInfo objects. The constructor chooses the method name
 * and fields by biaoshis and stores them in the inherited lNameValuePairs. connect() encodes that
 * list as a UTF-8 query string, sends it as a GET to the inherited url, and deserializes the list
 * when totalCount is positive.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.NoticeInfo;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetNoticeInfoList extends HttpAppInterface {
    /**
     * @param username
     * @param biaoshis 1表示获取所有新闻
     *                 2表示获取个人新闻
     */
    public GetNoticeInfoList(String username, int biaoshis, int PageCount,
                             int Page) {
        super(null);
        // biaoshis 1 sends getNoticeInfoList with only the paging fields and Portal, and ignores
        // username. A biaoshis other than 1 or 2 adds no pairs at all.
        if (biaoshis == 1) {
            lNameValuePairs.add(new BasicNameValuePair("method",
                    "getNoticeInfoList"));
            lNameValuePairs.add(new BasicNameValuePair("PageCount", String
                    .valueOf(PageCount)));
            lNameValuePairs
                    .add(new BasicNameValuePair("Page", String.valueOf(Page)));
            lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));
        } else if (biaoshis == 2) {
            // biaoshis 2 adds Userid, spelled with a lowercase i, ahead of the method and selects
            // getNoticeInfoListbyUserid; the paging fields and Portal match the first branch.
            lNameValuePairs.add(new BasicNameValuePair("Userid", username));
            lNameValuePairs.add(new BasicNameValuePair("method",
                    "getNoticeInfoListbyUserid"));
            lNameValuePairs.add(new BasicNameValuePair("PageCount", String
                    .valueOf(PageCount)));
            lNameValuePairs
                    .add(new BasicNameValuePair("Page", String.valueOf(Page)));
            lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));
        }

    }

    @Override
    public List<NoticeInfo> connect() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        try {
            // The pairs become the query string. For example, biaoshis 1, PageCount 10 and Page 2
            // give url?method=getNoticeInfoList&PageCount=10&Page=2 followed by Portal; with no
            // pairs the URL ends in a bare question mark.
            HttpGet lHttpGet = new HttpGet(url + "?" + URLEncodedUtils.format(lNameValuePairs, "UTF-8"));
            HttpResponse response = lClient.execute(lHttpGet);
            // The status and both log calls receive the bare url, without the query string that
            // was actually requested.
            saveStatusCode(response.getStatusLine().getStatusCode(), url);
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                // 获得返回来的json串表单
                InputStream instream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(instream, "UTF-8"));
                String sResponse;
                while ((sResponse = reader.readLine()) != null) {
                    s = s.append(sResponse);
                }
                JSONObject jsonObject = new JSONObject(s.toString());
                // totalCount is read through toString(), so a number or text value both parse; a
                // missing key throws and ends in null.
                int count = Integer
                        .parseInt(jsonObject.get("totalCount").toString());
                // A totalCount of zero returns null instead of an empty list.
                if (count > 0) {
                    Gson gson = GsonFactory.getGsonInstance();
                    Type type = new TypeToken<List<NoticeInfo>>() {
                    }.getType();
                    return gson.fromJson(
                            jsonObject.get("NoticeInfoList").toString(), type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveResultlog(s.toString(), url);
        }
        // Null on a non-200 status, an empty result, or any exception.
        return null;

    }
}
