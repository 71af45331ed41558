/*
 * Uploads a user's study data as form fields to the main endpoint and reads back a list of
 * UserstudyInfo records from the UserStudyInfoList array in the reply. The constructor stores the
 * method name, the user ID and the Data string. connect sends them as a UTF-8 form POST, prints
 * the raw body and the parsed list to standard output, and reports url, status and body through
 * the inherited hooks. Null means a failed request, a non-200 status, a totalCount of zero or a
 * parse error.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.UserstudyInfo;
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SyncUserStudyData extends HttpAppInterface {
    public SyncUserStudyData(String UserID, String Data) {
        super(null);
        lNameValuePairs.add(new BasicNameValuePair("method", "SyncUserStudyData"));
        lNameValuePairs.add(new BasicNameValuePair("UserID",UserID));
        // Data is sent as one field exactly as the caller built it; UrlEncodedFormEntity escapes
        // any special characters in it.
        lNameValuePairs.add(new BasicNameValuePair("Data",Data));

    }
    @Override
    public List<UserstudyInfo> connect() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        List<UserstudyInfo> datalist = null;
        try {
            HttpPost lHttpPost = new HttpPost(url);
            // UTF-8 encoding of the form keeps non-ASCII text in Data intact.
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
                // The raw body is printed before parsing, so it shows up even when parsing then
                // fails.
                System.out.println("UserstudyInfo="+s);
                JSONObject jsonObject = new JSONObject(s.toString());
                // A totalCount of 0 means no list is parsed and null is returned, which callers
                // see the same way as a failure.
                int count = Integer.parseInt(jsonObject.get("totalCount").toString());
                if(count>0){
                Gson gson = GsonFactory.getGsonInstance();
                Type type = new TypeToken<List<UserstudyInfo>>(){}.getType();
                // JSONObject.get is case-sensitive, so this key must match the reply's spelling
                // exactly; a mismatch throws, and the catch turns it into null.
                datalist = gson.fromJson(jsonObject.get("UserStudyInfoList").toString(), type);
                System.out.println("UserstudyInfo="+datalist);
                return datalist;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            // Runs after either return inside try, so the result hook always sees the body read so
            // far.
            saveResultlog(s.toString(),url);
        }
        return null;
    }
};
