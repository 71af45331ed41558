/*
 * Sends a paged getUserCourseInfo GET request for one user and course-status code, and returns the
 * UserCourseInfoList array of the reply as UserCourseInfo objects. The query is fixed in the
 * constructor. connect() reads the body and deserializes the list only when totalCount is
 * positive, writing no shared state.
 */
package cc.jalnotra.jy365.appinterface;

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

public class GetMyCosureList extends HttpAppInterface {

    public GetMyCosureList(String UserID, int page, int UserCourseStatus) {
        super(null);
        // Page size is fixed at 10 and portal at 6. For example, UserID "u1", page 3 and status 2
        // give
        // url?portal=6&method=getUserCourseInfo&UserID=u1&Page=3&PageCount=10&UserCourseStatus=2.
        url += "?portal=6&method=getUserCourseInfo&UserID=" + UserID + "&Page="
                + page + "&PageCount=10" + "&UserCourseStatus="
                + UserCourseStatus;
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
                // Lines are concatenated without their breaks before the body is parsed as one
                // JSON object.
                while ((sResponse = reader.readLine()) != null) {
                    s = s.append(sResponse);
                }
                JSONObject jsonObject = new JSONObject(s.toString());
                // totalCount may be a number or text, since it is read through toString(); a bad
                // or missing value throws and is caught below.
                int count = Integer
                        .parseInt(jsonObject.get("totalCount").toString());
                // A count of zero returns null rather than an empty list.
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
        // Reached on a non-200 status, an empty result, or any exception.
        return null;

    }
}
