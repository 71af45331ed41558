/*
 * Requests one page of the exams available to a user and turns the ExamInfoList array in the reply
 * into ExamInfo objects. The constructor adds method GetExamList, the paging values, Portal and
 * UserID to the inherited lNameValuePairs. connect() POSTs them as a UTF-8 form to the inherited
 * url, reads the body, and deserializes the list only when totalCount is positive. Every failure
 * path returns null, and so does an empty result.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.ExamInfo;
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
 * 功能简述：考试列表请求
 */
public class GetExamInfoList extends HttpAppInterface {
    /**
     * Field names are case-sensitive on the wire, so PageCount, Page, Portal and UserID are sent
     * exactly as written here.
     */
    public GetExamInfoList(int PageCount, int Page, String userid) {
        super(null);
        lNameValuePairs.add(new BasicNameValuePair("method",
                "GetExamList"));
        lNameValuePairs.add(new BasicNameValuePair(
                "PageCount", String.valueOf(PageCount)));
        lNameValuePairs.add(new BasicNameValuePair(
                "Page", String.valueOf(Page)));
        lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));
        lNameValuePairs.add(new BasicNameValuePair("UserID", userid));
        // Console trace only; the real request is the POST form built above.
        System.out.println("examurl=" + url + "?"
                + "method=GetExamList"
                + "&PageCount=" + String.valueOf(PageCount) + "&Page=" + String.valueOf(Page)
                + "&Portal=6" + "&UserID=" + userid);
    }

    @Override
    public List<ExamInfo> connect() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        try {
            // The form pairs go in the POST body as UTF-8, so non-ASCII user IDs are
            // percent-encoded as UTF-8 bytes.
            HttpPost lHttpPost = new HttpPost(url);
            lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,
                    "UTF-8"));
            HttpResponse response = lClient.execute(lHttpPost);
            saveStatusCode(response.getStatusLine().getStatusCode(), url);
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {

                InputStream instream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(instream, "UTF-8"));
                String sResponse;
                while ((sResponse = reader.readLine()) != null) {
                    s = s.append(sResponse);
                }
                JSONObject jsonObject = new JSONObject(s.toString());
                // toString() then parseInt accepts totalCount given as either a number or text,
                // for example 3 or "3".
                int count = Integer
                        .parseInt(jsonObject.get("totalCount").toString());
                // Zero or a negative totalCount skips parsing and ends in null, not in an empty
                // list.
                if (count > 0) {
                    Gson gson = GsonFactory.getGsonInstance();
                    Type type = new TypeToken<List<ExamInfo>>() {
                    }.getType();
                    List<ExamInfo> datalist = gson.fromJson(
                            jsonObject.get("ExamInfoList").toString(), type);
                    // Prints four getter values for each exam, joined with no separator, so values
                    // 1, 2, 3 and 7 print as "ee:1237".
                    for (ExamInfo e : datalist) {
                        System.out.println("ee:" + e.getLattemptnumber() + e.getCredit_hour() + e.getATTEMPT_LIMIT() + e.getExamID());
                    }
                    return datalist;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Logs the raw body on every path, including after a parse error.
            saveResultlog(s.toString(), url);
        }
        // Reached on a non-200 status, an empty result, or any exception.
        return null;
    }
}
