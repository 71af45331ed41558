/*
 * Shows a study item as an HTML page in a WebView with a screenshot image and a play button; the
 * page, video, image and local image paths come from intent extras. The screenshot is loaded by
 * LoadImageThread, which reads the local file if it exists or else downloads the image to that
 * path first. The thread then sets the image on the UI thread. Tapping play hands the video URL to
 * another app as video/mp4.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jy365.zhengzhou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文化影音，HTML视图
 */

public class StudyPlayerActivity extends Activity
{
	
	private WebView webView1;
	private ImageView imageView_Screenshot;
	private ImageView imageView_Play;
	private Bitmap bitmap;
	private String url_video;
	private String url_html;
	private String url_image;
	private String url_local;
	private ProgressDialog progressDialog = null;
	
	public class MovieInfo
	{
        String path;
        String displayName;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_player);
		imageView_Screenshot=(ImageView)findViewById(R.id.imageView_Screenshot);
		imageView_Play=(ImageView)findViewById(R.id.imageView_Play);
		webView1=(WebView)findViewById(R.id.webview1);
		webView1.requestFocus();
		WebSettings setting = webView1.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// This later call replaces the earlier cache mode, so cached content is used when present
		// and the network otherwise.
		setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		setting.setDefaultTextEncodingName("gbk");
		setting.setUserAgentString("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; zh-tw) AppleWebKit/533.16 (KHTML, like Gecko) Version/5.0 Safari/533.16");
		webView1.setWebChromeClient(new WebChromeClient());
		webView1.setHorizontalScrollBarEnabled(true);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示信息");
		progressDialog.setMessage("正在加载...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(false);
		progressDialog.show();
		Intent intent=getIntent();
		if (intent==null) {
			finish();
		}else{
			url_html=intent.getStringExtra("html");
			url_video=intent.getStringExtra("video");
			url_image=intent.getStringExtra("image");
			url_local=intent.getStringExtra("local");
			webView1.loadUrl(url_html);
			new LoadImageThread(url_image,url_local).start();
			// loadUrl and start both return at once, so the dialog closes before the page or image
			// finish loading.
			progressDialog.hide();
		}
		imageView_Play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The video extra is parsed as is, and ACTION_VIEW sends it to whatever app
				// handles video/mp4.
				intent.setDataAndType(Uri.parse(url_video), "video/mp4");
				startActivityForResult(intent, 1 );
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){ 

		// Back is consumed after finishing, so the default handling does not run.
		if ((keyCode == KeyEvent.KEYCODE_BACK ))
		{
			finish();
			return true;
		}
		else 
			return  super.onKeyDown(keyCode, event); 
	} 
	
	class LoadImageThread extends Thread{
		
		String imageUrl;
		String localImage;
		LoadImageThread(String image,String local){
			imageUrl=image;
			localImage=local;
		}
		@Override
		public void run() {
			super.run();
			File file=new File(localImage);
			// A file at the local path acts as a cache: once downloaded, the image is decoded from
			// disk without a request.
			if (file.exists()) {
				bitmap=BitmapFactory.decodeFile(localImage);
			}else{
				try {
					URL myUrl =new URL(imageUrl); 
					HttpURLConnection conn =(HttpURLConnection)myUrl.openConnection(); 
					conn.setDoInput(true);
					// A read that stalls for 20 seconds throws, which ends the download.
					conn.setReadTimeout(20000);
					conn.connect(); 
					InputStream is=conn.getInputStream(); 
					FileOutputStream out=new FileOutputStream(file);
					// Copies the response to the local file in 1024-byte chunks until read returns
					// -1.
					byte[]b=new byte[1024];
					int l=-1;
					while((l=is.read(b))!=-1){
						out.write(b,0,l);
					}
					out.flush();
					out.close();
					bitmap=BitmapFactory.decodeFile(localImage);
				} catch (Exception e) {
					// Any failure in connecting, reading or writing shows the bundled play
					// drawable instead.
					bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.play);
				}
			}
			// The bitmap field is set on this thread and read on the UI thread; a null from
			// decodeFile clears the image.
			StudyPlayerActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					imageView_Screenshot.setImageBitmap(bitmap);
				}
			});
		}
	
	}

}
