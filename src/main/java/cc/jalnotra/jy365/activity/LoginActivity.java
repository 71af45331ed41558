/*
 * Runs the login screen. It refills remembered credentials, checks the entered email and password,
 * and signs in either through the server or, without a network, against locally stored users. A
 * click on the login button saves the email and the remember flag. LoginThread then encrypts the
 * password, sends it with the device id to ValidateUser off the main thread, and posts the result
 * back to the UI thread through a Handler. On success it uploads stored time nodes with
 * sendLocalInfo, records the user locally with addUser and opens MainActivity. The kick-out dialog
 * path instead marks the login through updateLoginThread before the main screen opens.
 */
package cc.jalnotra.jy365.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.activitytemplate.BaseActivity;
import cc.jalnotra.jy365.appinterface.ShouyeLunbos;
import cc.jalnotra.jy365.appinterface.UpdateLoginStatus;
import cc.jalnotra.jy365.appinterface.UploadTimeNode;
import cc.jalnotra.jy365.appinterface.ValidateUser;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.data.User;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.db.dao.UserDao;
import cc.jalnotra.jy365.util.APKVersionCodeUtils;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.jy365.util.Operator;

import com.jy365.zhengzhou.R;

import java.util.List;

public class LoginActivity extends BaseActivity {
	private Dialog loginDialog, kickoutDialog;
	private Button mLoginButton;
	private ImageView mRemerberPwIv;

	private EditText mMailEt;
	private EditText mPwEt;

	/**
	 * Toggled by the icon click. It is written to storage only when the login button is pressed,
	 * so a toggle without a login attempt is not kept.
	 */
	private boolean remerberPw;
	private UserDao userDao;
	private UserAllInfoApplication userAllInfoApplication;
	TextView versonCodeTv;
	private PathInfoDao pathInfoDao;

	String imei;
	String passwordStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity);
		userAllInfoApplication = (UserAllInfoApplication) getApplication();

		versonCodeTv = (TextView) findViewById(R.id.versonCodeTv);
		mLoginButton = (Button) findViewById(R.id.login_bt);
		mRemerberPwIv = (ImageView) findViewById(R.id.rememberpw_iv);

		mMailEt = (EditText) findViewById(R.id.mail_et);
		mPwEt = (EditText) findViewById(R.id.password_et);

		loginDialog = new GetDialog().getLoginDialog(this,getString(R.string.nowmessage));

		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		if (TextUtils.isEmpty(imei)) {
			imei = "000000000000000";
		}

		// The device id is stored here because LoginThread and updateLoginThread read it back from
		// LightDBHelper rather than from this field.
		LightDBHelper.setImei(this, imei);
		versonCodeTv.setText("当前版本:"+ APKVersionCodeUtils.getVerName(this));
		remerberPw = LightDBHelper.getUserIsRememeberPw(this);
	      // Credentials are saved on every login attempt. This flag only decides whether they are
	      // refilled here on the next launch.
	      if (remerberPw) {
	            mRemerberPwIv.setImageResource(R.drawable.btn_on);

	            String mail = LightDBHelper.getUserMail(this);
	            String password = LightDBHelper.getUsePassword(this);
	            if (mail != null) {
	                mMailEt.setText(mail);
	                // Moves the cursor to the end of the restored text.
	                mMailEt.setSelection(mail.length());
	            }

	            if (password != null) {
	                mPwEt.setText(password);
	                mPwEt.setSelection(password.length());
	            }
	        }
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (NetworkStatus.getNetWorkStatus(LoginActivity.this) > 0) {
					// 获取网络连接状态
					if (NetworkStatus.getNetWorkStatus(LoginActivity.this) > 0) {
						// Both fields must be non-empty before any request is made. Otherwise only
						// a toast is shown.
						if (mMailEt.getText() == null|| mMailEt.getText().toString().equals("") || mPwEt.getText() == null
								|| mPwEt.getText().toString().equals("")) {
							Toast.makeText(LoginActivity.this,LoginActivity.this.getString(R.string.notnull),Toast.LENGTH_SHORT).show();
						} else {
							LightDBHelper.setUserMail(LoginActivity.this,mMailEt.getText().toString());
							LightDBHelper.setUserIsRememeberPw(LoginActivity.this, remerberPw);
							new LoginThread(mMailEt.getText().toString(),mPwEt.getText().toString()).start();
						}
					} else {
						int i = checkLogin(mMailEt.getText().toString(),mPwEt.getText().toString());
						LightDBHelper.setUserMail(LoginActivity.this,mMailEt.getText().toString());
						LightDBHelper.setUserPassword(LoginActivity.this,mPwEt.getText().toString());
						if (i == 0) {
							Toast.makeText(LoginActivity.this,R.string.loginerror, Toast.LENGTH_SHORT).show();
						} else if (i == 1) {
							startActivity(MainActivity.class);
							finish();
						} else if (i == 2) {
							Toast.makeText(LoginActivity.this, R.string.usernamenotfind,
											Toast.LENGTH_SHORT).show();
						} else if (i == 3) {
							Toast.makeText(LoginActivity.this,R.string.passworderror,Toast.LENGTH_SHORT).show();
						} else if (i == 10) {
							Toast.makeText(LoginActivity.this,"mac地址不匹配",Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// Offline path: only the local user table is checked. Code 1 opens the main
					// screen without closing this one, code 2 reports an unknown user, and any
					// other code reports a wrong password.
					int i = checkLogin(mMailEt.getText().toString(),mPwEt.getText().toString());
					if (i == 1) {
						startActivity(MainActivity.class);
					} else {
						Toast.makeText(LoginActivity.this,i == 2 ? R.string.usernamenotfind : R.string.passworderror,Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		mRemerberPwIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (remerberPw) {
                    remerberPw = false;
                    mRemerberPwIv.setImageResource(R.drawable.btn_off);
                } else {
                            remerberPw = true;
                            mRemerberPwIv.setImageResource(R.drawable.btn_on);
                }
			}
		});
	}

	// 监听退出按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the whole process with System.exit rather than returning to an earlier
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.exit(0);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shows the kick-out dialog. Its confirm button acts only when a network is present; it then
	 * stores the user, marks the login on the server, uploads pending time nodes and closes the
	 * dialog.
	 */
	protected void dialog(final String userId, final String password) {
		kickoutDialog = new GetDialog().getKickoutDialog(this,new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (NetworkStatus.getNetWorkStatus(LoginActivity.this) > 0) {
								addUser(userId,password);
								new updateLoginThread().start();
								new sendLocalInfo().start();
								kickoutDialog.dismiss();
							}
						}
					},getString(R.string.other_dialog_kickout),true);
		kickoutDialog.show();
	}

	/**
	 * Returns 1 when the stored password equals the given one and 3 when it differs. Returns 2
	 * when the user has no stored password, which the callers report as an unknown user.
	 */
	private int checkLogin(String userId, String password) {
		userDao = new UserDao(this);
		User user = userDao.findUserByName(userId);
		if (user.getPassword() != null) {
			if (user.getPassword().equals(password)) {
				return 1;
			} else {
				return 3;
			}
		} else {
			return 2;
		}
	}

	/**
	 * Also sets the global user id. A user who already holds a non-empty password is left
	 * unchanged, so only a first login adds a record.
	 */
	private void addUser(String userid, String password) {
		GobalConstants.UserHelper.userId = userid;
		userDao = new UserDao(this);
		User user = userDao.findUserByName(userid);
		if (user.getPassword() == null || user.getPassword().equals("")) {
			user.setUserid(userid);
			user.setPassword(password);
			userDao.addUser(user);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Uploads each locally stored time node and deletes the local copy once the server accepts it.
	 */
	class sendLocalInfo extends Thread{

		@Override
		public void run() {
			super.run();
			pathInfoDao = new PathInfoDao(LoginActivity.this);
			List<PathInfo> list = pathInfoDao.getTimeNodeList();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					String results = new UploadTimeNode(list.get(i).getUserId(), list.get(i).getCourseId(),list.get(i).getTimeNode()).connect();
					// A node is deleted only when the reply is longer than four characters and
					// begins with "true". For example, a 7-character reply starting with "true"
					// deletes it, while a reply of exactly "true" does not.
					if(results.length() > 4){
						if(results.substring(0, 4).equals("true")){
							pathInfoDao.deleteTimeNode(list.get(i).getId());
						}
					}
				}
			}
		}
	}
	class updateLoginThread extends Thread {
		@Override
		public void run() {
			// Reports login status "1" for the saved email and device id. Spaces are removed from
			// the reply before it is compared, so " 1 " also counts as success.
			String status = new UpdateLoginStatus(LightDBHelper.getUserMail(LoginActivity.this),"1",LightDBHelper.getImei(LoginActivity.this)).connect();
			if (status.replace(" ", "").equals("1")) {
				startActivity(MainActivity.class);
				finish();
			}
		}
	}
	/**
	 * The constructor runs on the main thread, so the Handler field binds to it. The dialog and
	 * button changes also happen there, before the request starts.
	 */
	class LoginThread extends Thread {
		private int result = -1;
		private Handler handler = new Handler();
		String userId,password;

		public LoginThread(String userId,String password) {
			this.userId = userId;
			this.password = password;
			// Saves the email and password from the fields whatever the remember flag is.
			LightDBHelper.setUserMail(LoginActivity.this, mMailEt.getText().toString());
			LightDBHelper.setUserPassword(LoginActivity.this, mPwEt.getText().toString());
			loginDialog.show();
			// The button stays disabled until the posted runnable re-enables it. That happens for
			// every result, so only one login runs at a time.
			mLoginButton.setClickable(false);
			mLoginButton.setSelected(true);
		}

		@Override
		public void run() {
			userAllInfoApplication.setUserid(userId);
			try {
				passwordStr=Operator.getInstance().encrypt(password);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Runs on the background thread. The posted runnable reads the integer it returns to
			// choose the outcome.
			result = new ValidateUser(userId, passwordStr,LightDBHelper.getImei(LoginActivity.this),"",getApplicationContext()).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Result codes: 1 is success, 2 a wrong password, 3 a bad user name, 4 an
					// unknown user, and 6 an account already logged in on another device. Any
					// other value gives the generic login error.
					if (result == 1) {
						new sendLocalInfo().start();
						addUser(userId, password);
						startActivity(MainActivity.class);
						finish();
					}else if (result == 2) {
						Toast.makeText(LoginActivity.this,R.string.passworderror, Toast.LENGTH_SHORT).show();
					}else if (result == 3) {
						Toast.makeText(LoginActivity.this,R.string.usernameerror, Toast.LENGTH_SHORT).show();
					}else if (result == 4) {
						Toast.makeText(LoginActivity.this, R.string.usernamenotfind,Toast.LENGTH_SHORT).show();
					}else if (result == 6) {
						Toast.makeText(LoginActivity.this, "当前账号已在其他设备登录,请在其他设备上退出登录。",Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(LoginActivity.this,R.string.loginerror,Toast.LENGTH_SHORT).show();
					}
					loginDialog.dismiss();
					mLoginButton.setClickable(true);
					mLoginButton.setSelected(false);
				}
			});
		}
	}

	class GetArticleInfoListThread extends Thread {
		private String channelname;
		private int PageCount;
		private int Page;
		private String userId;

		public GetArticleInfoListThread(int PageCount, int Page,String ChannelName, String userId) {
			channelname = ChannelName;
			this.PageCount = PageCount;
			this.Page = Page;
			this.userId = userId;
		}

		@Override
		public void run() {
			new ShouyeLunbos(PageCount, Page, channelname, userId).connect();
		}
	}
}
