/*
 * Fetches one page of a user's courses, filtered by a course-status code, with a GET request. It
 * also records the reply's totalCount in the static Config.total before returning the parsed
 * UserCourseInfo list. The whole query is fixed in the constructor, including portal=6 and a page
 * size of 10. connect() sends it, reads the body, and deserializes UserCourseInfoList when
 * totalCount is positive.
 */
package cc.jalnotra.jy365.appinterface;

import android.util.Log;

import cc.jalnotra.jy365.Config;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.json.GsonFactory;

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
import org.json.JSONObject;

public class GetMyCosure extends HttpAppInterface {

    public GetMyCosure(String UserID, int page, int UserCourseStatus) {
        super(null);
        // For example, UserID "u1", page 2 and status 1 give
        // url?portal=6&method=getUserCourseInfo&UserID=u1&Page=2&PageCount=10&UserCourseStatus=1;
        // the values are not URL-encoded.
        url += "?portal=6&method=getUserCourseInfo&" + "UserID=" + UserID
                + "&Page=" + page + "&PageCount=10" + "&UserCourseStatus="
                + UserCourseStatus;
        // Logs the complete request URL at error level under that tag.
        Log.e("aaaaaaaaaaaaaaa", url);
    }

    @Override
    public List<UserCourseInfo> connect() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        try {
            HttpGet lHttpGet = new HttpGet(url);
            HttpResponse response = lClient.execute(lHttpGet);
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
                // Config.total is written before the count check, so it is set to 0 on an empty
                // result too; if totalCount is missing or non-numeric, this throws first and
                // Config.total keeps its previous value.
                Config.total = Integer.parseInt(jsonObject
                        .getString("totalCount"));
                // The same key is parsed a second time, here for the local guard.
                int count = Integer
                        .parseInt(jsonObject.get("totalCount").toString());
                // A count of zero returns null even though Config.total was already updated.
                if (count > 0) {
                    Gson gson = GsonFactory.getGsonInstance();
                    Type type = new TypeToken<List<UserCourseInfo>>() {
                    }.getType();
                    return gson.fromJson(jsonObject
                            .get("UserCourseInfoList").toString(), type);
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
