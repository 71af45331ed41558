/*
 * Downloads the questions of one exam, chosen by its exam ID, and maps the ThemeString array of
 * the reply to ThemeString objects. The constructor sets method GetExam, Portal and ExamID in the
 * inherited lNameValuePairs. connect() POSTs them as a UTF-8 form to the inherited url and
 * deserializes the reply without checking any count field.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.ThemeString;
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

public class GetExamTimuList extends HttpAppInterface {

    /**
     * No paging fields are sent, only the method, the portal and the exam ID.
     */
    public GetExamTimuList(String examId) {
        super(null);
        lNameValuePairs.add(new BasicNameValuePair("method", "GetExam"));// 调用方法
        lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));
        lNameValuePairs.add(new BasicNameValuePair("ExamID", examId));// 考试ID
    }

    @Override
    public List<ThemeString> connect() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        try {
            // The request goes as a POST, with the three pairs encoded in the body as UTF-8.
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
                // Neither totalCount nor any status field is checked; a 200 reply without a
                // ThemeString key throws JSONException and ends in null.
                JSONObject jsonObject = new JSONObject(s.toString());
                Gson gson = GsonFactory.getGsonInstance();
                // The TypeToken keeps the element type, so Gson builds ThemeString objects for the
                // list.
                Type type = new TypeToken<List<ThemeString>>() {
                }.getType();
                return gson.fromJson(
                        jsonObject.get("ThemeString").toString(), type);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The raw body, complete or partial, is logged whether parsing succeeded or not.
            saveResultlog(s.toString(), url);
        }
        // Null on a non-200 status or any exception; callers must check for it.
        return null;

    }

}
