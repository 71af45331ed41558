/*
 * Background service that, each time it is started, asks the server on a worker thread whether the
 * stored account is still logged in. onStart launches CheakLoginTask, whose onPostExecute runs on
 * the main thread and calls checkLogoutDlg when the reply is not "1". The dialog field is kept
 * between checks, so one dialog is built and reused.
 */
package cc.jalnotra.jy365.receiver;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cc.jalnotra.jy365.activity.LoginActivity;
import cc.jalnotra.jy365.appinterface.CheckLoginStatus;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.AppManager;

public class PollingService extends Service {

	public static final String ACTION = "cc.jalnotra.jy365.receiver.PollingService";

	AlertDialog dialog;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		new CheakLoginTask().execute();
	}

	// 提示当前账号已下线，确认后返回登录界面
	public void checkLogoutDlg() {
		if (dialog == null) {
			// Built once with the application context; later failed checks re-show this same
			// dialog.
			dialog = new AlertDialog.Builder(getApplicationContext())
					.setTitle("退出登录")
					.setMessage("当前账号已下线")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									AppManager.getAppManager()
											.finishAllActivity();
									Intent intent = new Intent(
											PollingService.this,
											LoginActivity.class);
									// Needed because the activity is started from a service
									// context, not from an activity.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}

							}).create();

		}

		// A service has no activity window, so the dialog needs a system alert window type before
		// show().
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		dialog.show();
	}

	class CheakLoginTask extends AsyncTask<Object, View, String> {

		@Override
		protected String doInBackground(Object... params) {
			return new CheckLoginStatus(
					LightDBHelper.getUserMail(PollingService.this),
					LightDBHelper.getImei(PollingService.this)).connect();
		}

		@Override
		protected void onPostExecute(String s) {
			Log.e("搞什么", s);

			// Spaces are stripped first, so " 1 " counts as logged in; any other reply, including
			// an empty one, shows the dialog.
			if (!s.replace(" ", "").equals("1")) {
				checkLogoutDlg();
			}
		}

	}

}
