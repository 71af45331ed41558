/*
 * Sends a form POST that asks the server to change a user's password and turns the JSON reply into
 * an integer code. The constructor queues the form fields in the inherited pair list, and connect
 * posts them to the inherited url with the inherited client. Along the way it logs the attempt,
 * the status code and the body, and returns -1 when no code can be read.
 */
package cc.jalnotra.jy365.appinterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SetUserPassword extends HttpAppInterface {
    public SetUserPassword(String UserID,String Password,String oldpwd) {
        super(null);
        // Each pair becomes one field of the UTF-8 URL-encoded body built in connect.
        lNameValuePairs.add(new BasicNameValuePair("method", "SetUserPassword"));
        lNameValuePairs.add(new BasicNameValuePair("userid",UserID));
        lNameValuePairs.add(new BasicNameValuePair("newpwd",Password));
        lNameValuePairs.add(new BasicNameValuePair("oldpwd",oldpwd));

    }
    @Override
    public Integer connect() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        try {
            HttpPost lHttpPost = new HttpPost(url);
            lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,
                    "UTF-8"));
            HttpResponse response = lClient.execute(lHttpPost);
            saveStatusCode(response.getStatusLine().getStatusCode(), url);
            // Only status 200 reads the body; any other status falls through to -1.
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                InputStream instream = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(instream, "UTF-8"));
                String sResponse;
                // Lines are joined without separators, which still leaves valid JSON.
                while ((sResponse = reader.readLine()) != null) {
                    s = s.append(sResponse);
                }
                JSONObject jsonObject = new JSONObject(s.toString());
                // A Result that is missing or not an integer throws, is caught below, and gives
                // -1.
                return Integer.parseInt(jsonObject.get("Result").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Runs even after the return above, logging the body read so far, or an empty string.
            saveResultlog(s.toString(),url);
        }
        return -1;
    }
};
