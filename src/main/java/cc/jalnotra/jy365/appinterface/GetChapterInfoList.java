/*
 * Requests one page of chapters for a book and turns the JSON reply into ChapterInfo objects. The
 * constructor stores the form fields method, PageCount, Page, BookNameID and Portal in the
 * inherited lNameValuePairs list. connect() then POSTs them as a UTF-8 form to the inherited url
 * through lClient, reads the whole body, and hands the chapterInfoList array to Gson. Each
 * instance stands for one page request, and connect() relies on the fields the constructor put in
 * place.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.ChapterInfo;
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

/**
 * 功能简述：获取当前课程的章节列表(章节列表数据请求)
 */
public class GetChapterInfoList extends HttpAppInterface {
    /**
     * All three ints are sent as decimal text, so PageCount 20 and Page 1 go out as "20" and "1".
     */
    public GetChapterInfoList(int PageCount, int Page, int BookNameId) {
        super(null);
        lNameValuePairs.add(new BasicNameValuePair("method",
                "getBookChapterInfoList"));
        lNameValuePairs.add(new BasicNameValuePair(
                "PageCount", String.valueOf(PageCount)));
        lNameValuePairs.add(new BasicNameValuePair(
                "Page", String.valueOf(Page)));
        lNameValuePairs.add(new BasicNameValuePair(
                "BookNameID", String.valueOf(BookNameId)));
        lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));
        // Console trace only; the request actually sent is the POST form built above, and this
        // string is never used for it.
        System.out.println("book2url=" + url + "?"
                + "method=getBookChapterInfoList"
                + "&BookNameID=" + String.valueOf(BookNameId) + "&PageCount=" + String.valueOf(PageCount)
                + "&Page=" + String.valueOf(Page)
                + "&Portal=6");
    }

    @Override
    public List<ChapterInfo> connect() {
        saveConnectlog(url);
        // s is declared outside the try so the finally block can pass whatever was read, even an
        // empty or partial body, to saveResultlog.
        StringBuilder s = new StringBuilder();
        try {
            HttpPost lHttpPost = new HttpPost(url);
            lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,
                    "UTF-8"));
            HttpResponse response = lClient.execute(lHttpPost);
            saveStatusCode(response.getStatusLine().getStatusCode(), url);
            // Only a 200 status is parsed; any other status falls through to return null, after
            // the status has already gone to saveStatusCode.
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                // 获得返回来的json串表单
                InputStream instream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(instream, "UTF-8"));
                String sResponse;
                // readLine drops line breaks, so a reply spread over several lines is joined into
                // one string before JSON parsing.
                while ((sResponse = reader.readLine()) != null) {
                    s = s.append(sResponse);
                }
                JSONObject jsonObject = new JSONObject(s.toString());
                // Going through toString() lets totalCount arrive as a number or as text, so 12
                // and "12" both give 12; a missing key or non-numeric value throws and ends in
                // null.
                int count = Integer
                        .parseInt(jsonObject.get("totalCount").toString());
                // A totalCount of zero or less returns null rather than an empty list, so callers
                // must check for null.
                if (count > 0) {
                    Gson gson = GsonFactory.getGsonInstance();
                    // The anonymous TypeToken subclass keeps the generic List<ChapterInfo> type,
                    // so Gson builds ChapterInfo elements.
                    Type type = new TypeToken<List<ChapterInfo>>() {
                    }.getType();
                    List<ChapterInfo> datalist = gson.fromJson(
                            jsonObject.get("chapterInfoList").toString(), type);
                    System.out.println("dataList:" + datalist.toString());
                    return datalist;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveResultlog(s.toString(), url);
        }
        // Reached on a non-200 status, a totalCount of 0 or less, or any exception.
        return null;
    }

}
