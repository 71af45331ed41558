/*
 * Searches articles by channel and article name, one page at a time, by POSTing form fields to the
 * main endpoint and mapping the articleInfoList array in the reply to ArticleInfo objects. The
 * constructor loads six form fields into the inherited parameter list. connect encodes them as
 * UTF-8 form data, sends them, and parses the reply with the shared Gson instance. A null result
 * means a failed request, a non-200 status, a totalCount of zero or a parse error, so callers
 * cannot tell an empty search from a failure.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.ArticleInfo;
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

public class SearchArticleInfoList extends HttpAppInterface {

    public SearchArticleInfoList(int PageCount,int Page,String ChannelName,String ArticleName) {
        super(null);
        lNameValuePairs.add(new BasicNameValuePair("method", "getArticleInfoList"));
        // Both numbers are sent as decimal text, for example PageCount 20 and Page 2 become
        // PageCount=20 and Page=2.
        lNameValuePairs.add(new BasicNameValuePair("PageCount",String.valueOf(PageCount)));
        lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(Page)));
        lNameValuePairs.add(new BasicNameValuePair("ChannelName", ChannelName));
        lNameValuePairs.add(new BasicNameValuePair("ArticleName", ArticleName));
        // The portal comes from a shared constant rather than from a constructor argument, so
        // every search from this class sends the same portal.
        lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));
    }
    @Override
    public List<ArticleInfo> connect() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        List<ArticleInfo> datalist = null;
        try {
            HttpPost lHttpPost = new HttpPost(url);
            // UTF-8 is named explicitly so non-ASCII channel or article names are percent-encoded
            // as UTF-8 bytes rather than in a platform default.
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
                // A count of 0 skips Gson entirely and falls through to the final return null,
                // even though the status was 200.
                int count = Integer.parseInt(jsonObject.get("totalCount").toString());
                if(count>0){
                    Gson gson = GsonFactory.getGsonInstance();
                    Type type = new TypeToken<List<ArticleInfo>>(){}.getType();
                    // The array is turned back into text and handed to Gson with a TypeToken so
                    // the List keeps its ArticleInfo element type, which a raw List.class would
                    // lose.
                    datalist = gson.fromJson(jsonObject.get("articleInfoList").toString(), type);
                    // If articleInfoList is JSON null, Gson yields null and this call throws,
                    // which the catch turns into a null result.
                    System.out.println("dataList:"+datalist.toString());
                    return datalist;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            // Runs on every exit, including both returns, so the log always gets the body read so
            // far.
            saveResultlog(s.toString(),url);
        }
        return null;
    }
};
