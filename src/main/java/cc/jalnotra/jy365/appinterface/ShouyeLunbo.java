/*
 * Fetches a page of articles for one channel by POSTing form fields to the main endpoint and
 * returns the articleInfoList array as ArticleInfo objects. The constructor fills the inherited
 * parameter list and prints a GET-style form of the request to standard output. connect encodes
 * the pairs as UTF-8, sends them, and reports url, status and body through the inherited hooks. It
 * returns null for a failed request, a non-200 status, a totalCount of zero or a parse error. The
 * nested DownloadThread fetches one channel image on its own thread.
 */
package cc.jalnotra.jy365.appinterface;

import android.os.Handler;

import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.ChannelInfos;
import cc.jalnotra.jy365.json.GsonFactory;
import cc.jalnotra.jy365.util.FileHelper;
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

public class ShouyeLunbo extends HttpAppInterface {

    public ShouyeLunbo(int PageCount,int Page,String ChannelName) {
        super(null);
        lNameValuePairs.add(new BasicNameValuePair("method", "getArticleInfoList"));
        lNameValuePairs.add(new BasicNameValuePair("PageCount",String.valueOf(PageCount)));
        lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(Page)));
        lNameValuePairs.add(new BasicNameValuePair("ChannelName", ChannelName));
        // The portal value is taken from a shared constant rather than passed in by the caller.
        lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));
        // This line only prints; the request itself sends the pairs as a POST body, not as this
        // query string.
        System.out.println("arsfeiiurl="+url+"?method=getArticleInfoList&PageCount="+String.valueOf(PageCount)+"&Page="+String.valueOf(Page)+"&ChannelName="+ChannelName+"&Portal=6");
    }
    @Override
    public List<ArticleInfo> connect() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        try {
            HttpPost lHttpPost = new HttpPost(url);
            // Encoding the form as UTF-8 keeps non-ASCII channel names intact in the body.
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
                JSONObject jsonObject = new JSONObject(s.toString());
                // totalCount gates parsing: a value of 0 or less returns null through the last
                // line, and a missing or non-numeric count throws into the catch.
                int count = Integer.parseInt(jsonObject.get("totalCount").toString());
                if(count>0){
                    Gson gson = GsonFactory.getGsonInstance();
                    Type type = new TypeToken<List<ArticleInfo>>(){}.getType();
                    // The anonymous TypeToken subclass keeps List<ArticleInfo> at runtime, so Gson
                    // builds ArticleInfo elements rather than generic maps.
                    return gson.fromJson(jsonObject.get("articleInfoList").toString(), type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            // Runs on every exit path, so the result hook sees the body even when a list is
            // returned.
            saveResultlog(s.toString(),url);
        }
        return null;
    }

    /**
     * Downloads the image named by a channel's getChannel_img through FileHelper, passing the
     * ChannelInfos along. It must be constructed on a thread that has a Looper, because new
     * Handler() runs in the field initializer at construction.
     */
    class DownloadThread extends Thread{
        private Handler handler=new Handler();
        private ChannelInfos channelInfos;
        public DownloadThread(ChannelInfos channelInfos){
            super();
            this.channelInfos=channelInfos;
        }
        @Override
        public void run() {
            try {
                // Runs on the new thread, so the download does not block the thread that called
                // start. Any exception is printed and ends only this thread.
                FileHelper.downloadImage(channelInfos.getChannel_img(),channelInfos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
};
