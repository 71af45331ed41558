/*
 * Fetches the training classes of one training user. The constructor appends cmd C.0.5 and userID
 * to the inherited urls string. connect() GETs that address, reads the body, and deserializes the
 * list array into TrainingClass objects. Success is signalled by a code field equal to 1 rather
 * than by totalCount.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.TrainingClass;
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
 * 功能简述：获得我的培训班列表
 */
public class GetMyTrainingClassList extends HttpTrainingAppInterface {

    public GetMyTrainingClassList(String traininguserID) {
        super(null);
        // urls, not url, is the base address here; the request and both log calls below use it,
        // and traininguserID goes in without URL encoding.
        urls += "?cmd=C.0.5" +
                "&userID=" + traininguserID;
    }

    @Override
    public List<TrainingClass> connect() {
        saveConnectlog(urls);
        StringBuilder s = new StringBuilder();
        try {
            HttpGet lHttpGet = new HttpGet(urls);
            HttpResponse response = lClient.execute(lHttpGet);
            saveStatusCode(response.getStatusLine().getStatusCode(), urls);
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
                // code must be present and numeric. For example, {"code":1,"list":[...]} returns
                // the list, while code 0 or any other value returns null.
                int statue = Integer
                        .parseInt(jsonObject.get("code").toString());
                if (statue == 1) {
                    Gson gson = GsonFactory.getGsonInstance();
                    Type type = new TypeToken<List<TrainingClass>>() {
                    }.getType();
                    // The array key is the lowercase list; if it is missing, JSONObject.get throws
                    // and the result is null.
                    return gson.fromJson(
                            jsonObject.get("list").toString(), type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveResultlog(s.toString(), urls);
        }
        // Null on a non-200 status, a code other than 1, or any exception.
        return null;
    }

}
