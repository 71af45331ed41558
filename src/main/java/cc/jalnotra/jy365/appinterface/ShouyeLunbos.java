/*
 * Fetches a page of articles for one channel and user by POSTing form fields to the main endpoint
 * and maps the articleInfoList array to ArticleInfo objects. It then starts background downloads
 * for article images that are not yet stored locally. connect first parses the reply, then asks
 * FindFile for the saved image list and compares each article's derived file name with it,
 * starting one DownloadThread per missing image. The list is returned without waiting for
 * downloads to finish. Null means a failed request, a non-200 status, a zero totalCount or a parse
 * error.
 */
package cc.jalnotra.jy365.appinterface;

import android.os.Handler;
import android.util.Log;

import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.json.GsonFactory;
import cc.jalnotra.jy365.util.FileHelper;
import cc.jalnotra.jy365.util.FindFile;
import cc.jalnotra.jy365.util.GobalConstants;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShouyeLunbos extends HttpAppInterface {

    public ShouyeLunbos(int PageCount, int Page, String ChannelName,String userId) {
        super(null);
        lNameValuePairs.add(new BasicNameValuePair("method", "getArticleInfoList"));
        lNameValuePairs.add(new BasicNameValuePair("PageCount",String.valueOf(PageCount)));
        lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(Page)));
        lNameValuePairs.add(new BasicNameValuePair("ChannelName", ChannelName));
        // Compared with ShouyeLunbo, this request also carries the user ID as UserID.
        lNameValuePairs.add(new BasicNameValuePair("UserID", userId));
        lNameValuePairs.add(new BasicNameValuePair("Portal", GobalConstants.URL.PlatformNo));
        // This is log output only; the actual request sends these values as a POST body.
        Log.e("ShouyeLunbos=", url+"?method=GobalConstants.Method.getArticleInfoList&PageCount="+
                String.valueOf(PageCount)+"&Page="+String.valueOf(Page)+"&ChannelName="+ChannelName+"&UserID="+userId+"&Portal=6");
    }

    @Override
    public List<ArticleInfo> connect() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        List<ArticleInfo> datalist = null;
        try {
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
                JSONObject jsonObject = new JSONObject(s.toString());
                // A count of 0 skips both parsing and image downloads and ends in the null return
                // at the bottom.
                int count = Integer.parseInt(jsonObject.get("totalCount").toString());
                if (count > 0) {
                    Gson gson = GsonFactory.getGsonInstance();
                    Type type = new TypeToken<List<ArticleInfo>>(){}.getType();
                    datalist = gson.fromJson(jsonObject.get("articleInfoList").toString(), type);

                    //查询本地已经保存的图片信息，返回后的数据进行去重处理
                    List<HashMap<String, String>> list = new FindFile().getimagePathFromSD();


                    //下载图片前record对象集合中去与本地已存的图片名字做比对，如有重复就不下载

                    for (ArticleInfo articleInfo : datalist) {
                        // 没有图片或图片地址无扩展名的文章不下载图片
                        if (articleInfo.getArticleimg() == null || articleInfo.getArticleimg().lastIndexOf(".")
                                <= articleInfo.getArticleimg().lastIndexOf("/")) {
                            // This skips paths with no dot after the last slash. For example,
                            // "img/pic" has lastIndexOf(".") = -1 and lastIndexOf("/") = 3 and is
                            // skipped, while "img/pic.png" passes. A null or empty string is also
                            // skipped, since both indexes are -1.
                            continue;
                        }
                        // This takes the text between the last slash and the last dot and always
                        // adds .jpg, so "img/pic.png" becomes "pic.jpg"; the comparison below
                        // therefore matches on the base name whatever the original extension.
                        String imageName = articleInfo.getArticleimg()
                                .substring(articleInfo.getArticleimg().lastIndexOf("/") + 1,
                                        articleInfo.getArticleimg().lastIndexOf("."))+".jpg";

                        // If the local lookup returns null, no download starts for any article,
                        // but the list is still returned.
                        if (list != null) {
                            boolean exists = false;
                            for (int j = 0; j < list.size(); j++) {
                                // The "name" value of each stored entry is compared exactly and
                                // case-sensitively, and the first match stops the scan.
                                if (imageName.equals(list.get(j).get("name"))) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists && articleInfo.getArticleimg() != null && !articleInfo.getArticleimg().equals("")) {
                                // Each missing image gets its own thread, so a page of 10 new
                                // articles starts 10 downloads at once; none of them are joined.
                                new DownloadThread(articleInfo).start();
                            }
                        }

                    }
                    // Returned right after the threads start, so images may still be downloading
                    // when the caller uses the list.
                    return datalist;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, including the early returns, so the body is always logged.
            saveResultlog(s.toString(), url);
        }
            return null;
    }


    /**
     * Downloads one article's image through FileHelper using getArticleimg, passing the
     * ArticleInfo along. It must be constructed on a thread with a Looper, since new Handler()
     * runs as a field initializer.
     */
    class DownloadThread extends Thread {
        private Handler handler = new Handler();
        private ArticleInfo articleInfo;

        public DownloadThread(ArticleInfo articleInfo) {
            super();
            this.articleInfo = articleInfo;
        }

        @Override
        public void run() {
            try {
                // Any exception is printed and swallowed, so one failed download ends only its own
                // thread.
                FileHelper.downloadImage(articleInfo.getArticleimg(), articleInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ;
};
