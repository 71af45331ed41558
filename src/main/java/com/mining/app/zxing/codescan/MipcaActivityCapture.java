package com.mining.app.zxing.codescan;

import android.app.Activity;
import android.os.Bundle;

import com.jy365.zhengzhou.R;

/**
 * 扫码签到界面
 */
public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
	}
}
