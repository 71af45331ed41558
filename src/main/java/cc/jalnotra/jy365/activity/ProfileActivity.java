/*
 * Lets the stored user change their password. The old password typed in is checked against the
 * locally kept one, and the new one must be entered twice and match a word-character pattern. A
 * confirm dialog then starts a background thread that calls SetUserPassword. The thread disables
 * the submit button while it runs and posts the outcome back through a Handler made on the UI
 * thread. On success the stored password and the local user row are replaced and the screen
 * closes; on failure a toast is shown and the button is re-enabled.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.appinterface.SetUserPassword;
import cc.jalnotra.jy365.data.User;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.UserDao;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人资料修改密码
 */

public class ProfileActivity extends Activity {
	private ImageView morebackIv;
	private TextView moretopbarTv;
	private EditText oldpasswordEt;
	private EditText newpasswordEt;
	private EditText confirmpasswordEt;
	private Button submitBt;
	private UserDao userDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		initView();
	}

	private void initView() {
		// With no network (status below zero) only a toast is shown and no view is bound, so the
		// back and submit buttons get no listeners on this screen.
		if (NetworkStatus.getNetWorkStatus(getApplicationContext()) < 0) {
			Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_LONG)
					.show();
		} else {
			morebackIv = (ImageView) findViewById(R.id.morebackIv);
			morebackIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ProfileActivity.this.finish();
				}
			});
			moretopbarTv = (TextView) findViewById(R.id.moretopbarTv);
			moretopbarTv.setText(R.string.profilesetting);
			oldpasswordEt = (EditText) findViewById(R.id.oldpasswordEt);
			newpasswordEt = (EditText) findViewById(R.id.newpasswordEt);
			confirmpasswordEt = (EditText) findViewById(R.id.confirmpasswordEt);
			submitBt = (Button) findViewById(R.id.submit_bt);
			submitBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The old password is compared to the one kept by LightDBHelper rather than
					// checked with the server, so a mismatch is rejected here without any request.
					if (oldpasswordEt.getText().toString().equals(LightDBHelper.getUsePassword(getApplicationContext()))) {
						if (newpasswordEt.getText() != null
								&& !newpasswordEt.getText().toString()
										.equals("")
								&& confirmpasswordEt.getText() != null
								&& !confirmpasswordEt.getText().toString()
										.equals("")
								&& confirmpasswordEt
										.getText()
										.toString()
										.equals(newpasswordEt.getText()
												.toString())) {
							// \w covers letters, digits and underscore, and the whole string must
							// be 8 to 16 of them: "abc12345" passes, while "abc1234" (7 chars) and
							// "abc-12345" (hyphen) fail.
							String regEx = "^(\\w){8,16}$";
							Pattern pattern = Pattern.compile(regEx);
							Matcher matcher = pattern.matcher(newpasswordEt.getText().toString());
							if (!matcher.matches()) {
								Toast.makeText(getApplicationContext(), "密码至少为8位的字母、数字和下划线的组合",
										Toast.LENGTH_SHORT).show();
							} else {
								confirmUpdatePassword();
							}
						} else {
							Toast.makeText(getApplicationContext(), "两次密码不一致或密码为空",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "原密码错误，请重新输入",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Nothing is sent until the user confirms; cancel only closes the dialog.
	 */
	private void confirmUpdatePassword() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage("确定要修改密码？");
		alertDialog.setButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogs,
							int arg1) {
						dialogs.dismiss();
						// The thread is constructed here on the UI thread, so the button is
						// disabled before the thread starts and the thread's Handler binds to the
						// main looper.
						new UpdatePassworeThread(newpasswordEt
								.getText().toString(), submitBt, oldpasswordEt.getText().toString())
								.start();
					}
				});
		alertDialog.setButton2("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogs,
							int arg1) {
						dialogs.cancel();
					}
				});
		alertDialog.show();
	}
	
	/*
	 * 插入或更新用户信息
	 */
	private void addUser(String userid,String password){
		// Sets the global user id, then replaces the local user record: the row keyed by the
		// stored user mail is deleted before a new User with the given id and password is added.
		GobalConstants.UserHelper.userId=userid;
		userDao=new UserDao(this);
		userDao.delUserByuserId(LightDBHelper.getUserMail(this).toString());
		LightDBHelper.setUserPassword(this, password);
		User user=new User();
		user.setUserid(userid);
		user.setPassword(password);
		userDao.addUser(user);
	}

	class UpdatePassworeThread extends Thread {
		private int result = -1;
		/**
		 * Created when the thread object is constructed, which happens on the UI thread, so posted
		 * work runs where views and toasts may be touched.
		 */
		private Handler handler=new Handler();
		private String password;
		private String oldPwd;
		Button button;

		public UpdatePassworeThread(String password, Button button, String oldPwd)
		{
			this.password = password;
			this.oldPwd = oldPwd;
			this.button = button;
			button.setClickable(false);
			button.setSelected(true);
		}

		@Override
		public void run() {
			try {
				// The server call uses the stored user mail as the account; a result of 1 means
				// success, and any other value is reported as failure.
				result = new SetUserPassword(
						LightDBHelper.getUserMail(ProfileActivity.this), password, oldPwd)
						.connect();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result == 1) {
							LightDBHelper.setUserPassword(ProfileActivity.this,password);
							Toast.makeText(getApplicationContext(), "修改成功",Toast.LENGTH_SHORT).show();
							addUser(LightDBHelper.getUserMail(ProfileActivity.this), password);
							ProfileActivity.this.finish();
						} else {
							Toast.makeText(ProfileActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						}
						// Runs for both outcomes so the button is usable again after a failure.
						button.setClickable(true);
						button.setSelected(false);
					}
				});
			} catch (Exception e) {
				// If connect throws, nothing is posted, so the button stays unclickable and
				// selected.
				e.printStackTrace();
			}
		}
	}

}
