/*
 * Fetches one page of course listings for a channel, keyword and user, and maps the JSON reply to
 * CourseInfo objects. The constructor fills the inherited lNameValuePairs list. connect() POSTs
 * that list as a UTF-8 form to the inherited url, reads the body, and deserializes CourseInfoList
 * with the shared Gson instance. The result is null on any failure and also when the server
 * reports no results.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.CourseInfo;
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

public class GetCourseInfoList extends HttpAppInterface {
    public GetCourseInfoList(String channelname, int PageCount, int Page,
                             String userid, int type, String keyword) {
        super(null);
        // Only type 1 adds isTop=1, and it goes in first, ahead of method; any other type sends no
        // isTop field.
        if (type == 1) {
            lNameValuePairs.add(new BasicNameValuePair("isTop",
                    String.valueOf(1)));
        }
        lNameValuePairs.add(new BasicNameValuePair("method", "getCourseInfoList"));
        lNameValuePairs.add(new BasicNameValuePair("channelname", channelname));
        lNameValuePairs.add(new BasicNameValuePair("keyword", keyword));
        lNameValuePairs.add(new BasicNameValuePair("UserID", userid));
        // These requests use the lowercase names pagecount, page and portal, unlike the
        // capitalized PageCount, Page and Portal in the chapter and exam requests, so the exact
        // spelling must be kept.
        lNameValuePairs.add(new BasicNameValuePair("pagecount", String
                .valueOf(PageCount)));
        lNameValuePairs
                .add(new BasicNameValuePair("page", String.valueOf(Page)));
        lNameValuePairs.add(new BasicNameValuePair("portal", GobalConstants.URL.PlatformNo));
    }

    @Override
    public List<CourseInfo> connect() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        try {
            HttpPost lHttpPost = new HttpPost(url);
            lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,
                    "UTF-8"));
            HttpResponse response = lClient.execute(lHttpPost);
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
                // totalCount is read through toString() so that a numeric or a text value both
                // parse; a missing or bad value is caught below.
                int count = Integer
                        .parseInt(jsonObject.get("totalCount").toString());
                // A totalCount of 0 yields null, not an empty list.
                if (count > 0) {
                    Gson gson = GsonFactory.getGsonInstance();
                    Type type = new TypeToken<List<CourseInfo>>() {
                    }.getType();
                    // The array key is CourseInfoList with a capital C; if it is absent,
                    // JSONObject.get throws and the catch turns that into null.
                    return gson.fromJson(
                            jsonObject.get("CourseInfoList").toString(), type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path and logs the raw body read so far, which is empty if the request
            // itself failed.
            saveResultlog(s.toString(), url);
        }
        return null;
    }
}
