/*
 * Fetches one page of a user's course records for a given course number with an HTTP GET and turns
 * the JSON reply into a list of UserCourseInfo objects. The constructor appends the query to the
 * inherited base url. connect then sends it through the inherited client and passes the url,
 * status and raw body to the base class's log hooks. A null result covers a failed request, a
 * non-200 status, a zero totalCount and any parse error alike.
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

public class GetUserCosureInfo extends HttpAppInterface {
    public GetUserCosureInfo(String UserID,String Coursenumber,int page) {
        super(null);
        // The page size is fixed at 10 in the query, and the three arguments are concatenated into
        // the text exactly as given.
        url += "?method=getUserCourseInfo&UserID="+UserID+"&Coursenumber="+Coursenumber+"&Page="+page+"&PageCount=10";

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
                InputStream instream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(instream, "UTF-8"));
                String sResponse;
                while ((sResponse = reader.readLine()) != null) {
                    // readLine drops line breaks, so the lines are joined without separators; JSON
                    // parsing does not need them.
                    s = s.append(sResponse);
                }
                JSONObject jsonObject = new JSONObject(s.toString());
                // Going through toString lets totalCount arrive as either a number or a numeric
                // string; a missing key throws, which ends in the catch and a null return.
                int count = Integer.parseInt(jsonObject.get("totalCount").toString());
                if(count>0){
                Gson gson = GsonFactory.getGsonInstance();
                Type type = new TypeToken<List<UserCourseInfo>>(){}.getType();
                return gson.fromJson(jsonObject.get("UserCourseInfoList").toString(), type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            // finally runs on every path, including the returns inside try, so the result hook
            // receives whatever body was read, or an empty string if the request failed before
            // reading.
            saveResultlog(s.toString(),url);
        }
        return null;
    }
};
