package cc.jalnotra.jy365.appinterface;

import android.content.Context;
import cc.jalnotra.jy365.Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class HttpAppInterface {
    String url = Config.address("http://training.example/ipad/Default.aspx");
    Context context;

    DefaultHttpClient lClient;
    List<NameValuePair> lNameValuePairs;

    public HttpAppInterface(Context context) {
        this.context = context;
        int timeoutConnection = 60000;
        int timeoutSocket = 60000;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        lClient = new DefaultHttpClient(httpParameters);
        lNameValuePairs = new ArrayList<NameValuePair>();
    }

    public abstract Object connect();

    public void saveConnectlog(String pUrl) {};

    public void saveResultlog(String result,String pUrl) {};

    public void saveStatusCode(int statusCode,String pUrl) {};
}
