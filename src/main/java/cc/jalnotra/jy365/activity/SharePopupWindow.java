/*
 * Dialog-styled screen with three tabs. Each tab sends the same plain-text ACTION_SEND through a
 * system chooser titled with that tab's text, then closes.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jy365.zhengzhou.R;

/**
 * 分享面板（对话框样式的界面）：以文本分享课程名称和地址
 */
public class SharePopupWindow extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout_share);
		findViewById(R.id.share_tab0).setOnClickListener(this);
		findViewById(R.id.share_tab1).setOnClickListener(this);
		findViewById(R.id.share_tab2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("courseName") + " "
				+ getIntent().getStringExtra("courseUrl"));
		// Each tab view must be a TextView or the cast throws. The chooser title is the label of
		// the tab that was tapped.
		startActivity(Intent.createChooser(intent, ((TextView) v).getText()));
		// Finishing right after launching keeps the panel from staying behind the chooser.
		finish();
	}
}
