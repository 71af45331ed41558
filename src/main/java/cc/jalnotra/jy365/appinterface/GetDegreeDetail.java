/*
 * Fetches a user's exam score records with a GET request whose query string is built in the
 * constructor, and maps the UserCourseInfoList array of the reply to Degree objects. Unlike the
 * paged list requests, it sends no form fields and checks no totalCount, so any 200 reply carrying
 * that key is deserialized.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.Degree;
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

/**
 * 功能简述：考试成绩接口
 */
public class GetDegreeDetail extends HttpAppInterface {
    public GetDegreeDetail(String UserID) {
        super(null);
        // UserID is concatenated into the URL as is, without URL encoding; for example "1001"
        // yields url?method=getDegreeDetail&userid=1001.
        url += "?method=getDegreeDetail" +
                "&userid=" + UserID;
        System.out.println("usejwiefjuwerwer=" + url);
    }

    @Override
    public List<Degree> connect() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        try {
            HttpGet lHttpGet = new HttpGet(url);
            HttpResponse response = lClient.execute(lHttpGet);
            saveStatusCode(response.getStatusLine().getStatusCode(), url);
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                InputStream instream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(instream, "UTF-8"));
                String sResponse;
                while ((sResponse = reader.readLine()) != null) {
                    s = s.append(sResponse);
                }
                // No count field is checked. A reply without UserCourseInfoList makes
                // JSONObject.get throw, and connect() then returns null.
                JSONObject jsonObject = new JSONObject(s.toString());
                Gson gson = GsonFactory.getGsonInstance();
                Type type = new TypeToken<List<Degree>>() {
                }.getType();
                List<Degree> datalist = gson.fromJson(jsonObject.get(
                        "UserCourseInfoList").toString(), type);
                System.out.println("datalistefwe=" + datalist);
                return datalist;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveResultlog(s.toString(), url);
        }
        // Also null on a non-200 status or any other exception.
        return null;

    }
}
