/*
 * Shows the page from the "url" extra in a WebView under the "biaoshi" title, and the back bar
 * finishes the screen.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jy365.zhengzhou.R;

/**
 * 网页界面：打开"url"，标题为"biaoshi"
 */
public class HtmlActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewpage);
		((TextView) findViewById(R.id.titletext)).setText(getIntent().getStringExtra("biaoshi"));
		findViewById(R.id.webbacklayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
