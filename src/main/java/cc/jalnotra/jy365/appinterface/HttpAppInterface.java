/*
 * Base for requests to the main endpoint. Each instance builds its own HTTP client with 60-second
 * connect and read timeouts, and holds a url and a list of form parameters that subclasses fill in
 * their constructors before connect is called. Subclasses either append query text to url for a
 * GET or add name-value pairs for a form POST. getText offers a shared GET path that returns the
 * body as text. The three save hooks are empty here, so logging happens only if a subclass
 * overrides them.
 */
package cc.jalnotra.jy365.appinterface;

import android.content.Context;
import cc.jalnotra.jy365.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public abstract class HttpAppInterface {
    /**
     * This is an instance field, so a subclass that appends query text changes only its own copy;
     * the starting value comes from Config.address applied to the default address.
     */
    String url = Config.address("http://training.example/ipad/Default.aspx");
    Context context;

    DefaultHttpClient lClient;
    /**
     * Starts empty for each instance; POST-based subclasses fill it in their constructors, and
     * GET-based ones leave it empty.
     */
    List<NameValuePair> lNameValuePairs;

    public HttpAppInterface(Context context) {
        this.context = context;
        // Both limits are in milliseconds, so 60000 allows one minute to connect and one minute of
        // silence while reading.
        int timeoutConnection = 60000;
        int timeoutSocket = 60000;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        lClient = new DefaultHttpClient(httpParameters);
        lNameValuePairs = new ArrayList<NameValuePair>();
    }

    /**
     * Each subclass narrows the return type to what it parses, such as a List, a JSONObject or an
     * Integer.
     */
    public abstract Object connect();

    /** GET 请求 url，返回应答正文；请求失败时返回空字符串 */
    protected String getText() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        try {
            HttpResponse lResponse = lClient.execute(new HttpGet(url));
            saveStatusCode(lResponse.getStatusLine().getStatusCode(), url);
            if (HttpStatus.SC_OK == lResponse.getStatusLine().getStatusCode()) {
                BufferedReader buffer = new BufferedReader(new InputStreamReader(lResponse.getEntity().getContent(), HTTP.UTF_8));
                String sResponse;
                while ((sResponse = buffer.readLine()) != null) {
                    s.append(sResponse);
                }
                // Returning inside try still runs the finally block, so the result hook sees the
                // full body before the caller does.
                return s.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveResultlog(s.toString(), url);
        }
        // Reached after a non-200 status or a caught exception, so callers get an empty string
        // rather than null.
        return "";
    }

    /**
     * Called before the request with the url. The other two hooks are called once the status is
     * known and in finally with the body. All three do nothing unless overridden.
     */
    public void saveConnectlog(String pUrl) {};

    public void saveResultlog(String result,String pUrl) {};

    public void saveStatusCode(int statusCode,String pUrl) {};
}
