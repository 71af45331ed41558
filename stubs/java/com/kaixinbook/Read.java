// Stands in for the e-book reader: shows the GB2312 text file named by the "aaa" extra.
package com.kaixinbook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Read extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		try {
			text.setText(new String(Files.readAllBytes(Paths.get(getIntent().getStringExtra("aaa"))), "GB2312"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
