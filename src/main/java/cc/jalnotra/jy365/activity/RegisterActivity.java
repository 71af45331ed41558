/*
 * Registers a new account from a mobile number and password. The click handler starts CheckThread
 * once the input passes its checks and a network is present. That thread stores the credentials in
 * LightDBHelper, calls GetCreateAccount with a fixed code and hands the string result to mHandler.
 * mHandler maps that result to a toast and, on success, opens MainActivity.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.jalnotra.jy365.appinterface.GetCreateAccount;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {

	private EditText username;
	private EditText password;
	private Button registerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		username = (EditText) findViewById(R.id.username_text);
		password = (EditText) findViewById(R.id.password_text);
		registerButton = (Button) findViewById(R.id.register_bt);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: both fields filled, phone format, Chinese characters, then
				// network; the first failing check picks the toast.
				if (password.getText() != null
						&& !password.getText().toString().equals("")
						&& username.getText() != null
						&& !username.getText().toString().equals("")) {
					boolean isPhone = checkPhone(username.getText().toString());
					int chineseCount = checkPasswrod(password.getText().toString());
					// 检查手机号的合法性
					if (isPhone) {
						// 检查密码是否有汉字
						if (chineseCount > 0) {
							Toast.makeText(RegisterActivity.this, "密码不能使用汉字",
									Toast.LENGTH_SHORT).show();
						} else if (NetworkStatus
								.getNetWorkStatus(RegisterActivity.this) > 0) {
							// The third argument is passed to the server as SmgCode; because it is
							// non-empty, a result of "1" is treated as a finished registration
							// rather than as waiting for a code.
							new CheckThread(username.getText().toString(),
									password.getText().toString(), "1000")
									.start();
						} else {
							Toast.makeText(RegisterActivity.this,
									RegisterActivity.this.getString(R.string.no_network),
									Toast.LENGTH_SHORT).show();
						}
					}
					else {
						Toast.makeText(RegisterActivity.this, "请输入正确的手机号",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RegisterActivity.this, "请完善注册信息",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	

	class CheckThread extends Thread {

		private String MobileNo;
		private String PWD;
		private String SmgCode;

		public CheckThread(String MobileNo, String PWD, String SmgCode){
			// The number and password are saved locally on the UI thread before the request is
			// made, whatever its outcome.
			LightDBHelper.setUserMail(RegisterActivity.this, MobileNo);
			LightDBHelper.setUserPassword(RegisterActivity.this, PWD);
		    this.MobileNo = MobileNo;
		    this.PWD = PWD;
		    this.SmgCode=SmgCode;
		}

		@Override
		public void run() {

			String result = new GetCreateAccount(MobileNo, PWD, SmgCode)
					.connect();
			// The result string and the code travel in the message bundle; what=1 is the only case
			// handleMessage acts on.
			Message message = mHandler.obtainMessage();
			message.what = 1;
			Bundle b = message.getData();
			b.putString("result", result);
			b.putString("smgcode", SmgCode);
			mHandler.sendMessage(message);
			super.run();
		}
	}

	/**
	 * Created with the activity on the UI thread, so handleMessage can show toasts and start
	 * activities.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Bundle b = msg.getData();
				String result = b.getString("result");
				String smgcode = b.getString("smgcode");
				// Codes: "1" success, "2" number already registered, "0" failure, "3" wrong code;
				// any other value shows nothing.
				if (result.equals("1")) {
					if (smgcode.equals("")) {
						Toast.makeText(RegisterActivity.this, "等待验证码！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RegisterActivity.this, "注册成功！",
								Toast.LENGTH_SHORT).show();

						Intent intent = new Intent();
						intent.setClass(RegisterActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}
				} else if (result.equals("2")) {
					Toast.makeText(RegisterActivity.this, "该手机号已经注册过！",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("0")) {
					Toast.makeText(RegisterActivity.this, "注册失败！",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("3")) {
					Toast.makeText(RegisterActivity.this, "验证码错误！",
							Toast.LENGTH_SHORT).show();
				}

			}
				break;
			default:
				break;
			}
		}
	};

	private boolean checkPhone(String phones) {
		String regExp = "^1[0-9]{10}$";
		Pattern p = Pattern.compile(regExp);
		// The text is read from the username field; with both anchors, find needs the whole text
		// to be 1 followed by ten digits, e.g. "12345678901" passes and "2345678901" fails.
		Matcher m = p.matcher(username.getText().toString());
		return m.find();
	}

	private int checkPasswrod(String password) {
		int count = 0;
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(password);
		while (m.find()) {
			// The pattern has no groups, so groupCount is 0 and the inner loop adds 1 per match:
			// "ab中文" yields 2.
			for (int i = 0; i <= m.groupCount(); i++) {
				count = count + 1;
			}
		}
		return count;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_register, menu);
		return true;
	}

}
