/*
 * Shows a single notice. onCreate reads the notice id and title from the intent and, when a
 * network is present, sends GET_DATA to the handler. The handler shows a loading dialog and
 * fetches the notice on a new thread with GetNoticeInfoContent. The result is stored in
 * noticeInfo, and showContent is posted back to the main thread to render it in the WebView and
 * close the dialog. noticeId and noticeInfo are shared between these steps, so showContent must
 * run only after the fetch has filled noticeInfo.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.Config;
import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.appinterface.GetNoticeInfoContent;
import cc.jalnotra.jy365.data.NoticeInfo;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MessageActivity extends Activity{

	private ImageView infobackImageView;
	private TextView infoTitle,noticeTitleTv;
	private WebView messageWebView;
	private Dialog dialog;
	private NoticeInfo noticeInfo;
	/**
	 * Created as a field on the main thread, so handleMessage and the posted showContent run on
	 * the UI thread, where the dialog and WebView may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			case GET_DATA:
				dialog.show();
	               new Thread(new Runnable() {
	                    public void run() {
	                    	// A blocking network call, kept off the UI thread. showContent is
	                    	// posted only after it returns.
	                    	noticeInfo = new GetNoticeInfoContent(noticeId).connect();
	                    	handler.post(showContent);
	                    }
	                }).start();
				break;
			}
			super.handleMessage(msg);
		};
	};
	Runnable showContent = new Runnable() {
           public void run() {
        	   // The notice body is wrapped in a minimal html page. The base URL is the notice
        	   // request address plus the id, so relative links and images in the content resolve
        	   // against it.
        	   messageWebView.loadDataWithBaseURL(Config.address("http://px.training.example/ipad/Default.aspx?method=getNoticeInfoContent&Noticeid=")+noticeId, "<html><body>"+noticeInfo.getNoticeContent()+"</body></html>", "text/html", "UTF-8", null);
               dialog.dismiss();
           }
    };
	private final static int GET_DATA = 1;
	private int noticeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		// Without a network only the toast is shown. The views, the dialog and the handler message
		// are skipped, which leaves dialog null.
		if (NetworkStatus.getNetWorkStatus(getApplicationContext()) < 0) {
			Toast.makeText(this.getApplicationContext(), R.string.no_network,Toast.LENGTH_LONG).show();
		} else {
			dialog = new GetDialog().getLoginDialog(MessageActivity.this, this.getString(R.string.nowmessage));			
			messageWebView = (WebView)findViewById(R.id.messageTextView);
			infobackImageView = (ImageView)findViewById(R.id.infobackImageView);
			infoTitle = (TextView)findViewById(R.id.infoTitle);
			infoTitle.setText(MessageActivity.this.getString(R.string.notice));
			
			noticeTitleTv = (TextView)findViewById(R.id.noticeTitleTv);
			Intent intent = this.getIntent();
			// Defaults to 0 when the intent carries no "noticeId" extra.
			noticeId = intent.getIntExtra("noticeId", 0);
			noticeTitleTv.setText(intent.getStringExtra("noticeTitle"));
			infobackImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MessageActivity.this.finish();
				}
			});
			handler.sendEmptyMessage(GET_DATA);
		}
	}
	
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
                Drawable d = null;
                try {
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpGet request = new HttpGet(source);
                        HttpResponse response = httpclient.execute(request);
                        InputStream is = response.getEntity().getContent();
                        Bitmap  bm = BitmapFactory.decodeStream(is);
                        d = new BitmapDrawable(bm);
                        d.setBounds(0, 0, 200, 300);
                } catch (Exception e) {
                        e.printStackTrace();
                }

                return d;
        }
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the dialog is only created when a network was available
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
