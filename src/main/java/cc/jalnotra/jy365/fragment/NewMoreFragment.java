/*
 * Builds the app's "more" menu screen: it shows the signed-in user's name, group and position from
 * the shared application object, and sends each menu row to another screen, a tab of the hosting
 * main screen, an update check or a logout. One click listener, keyed on view id, handles every
 * row. The update check and the logout make their network calls on background threads. Each
 * thread's Handler is created on the UI thread, so results come back there through posted
 * runnables. The inflated view is kept in a field and reused each time the fragment's view is
 * recreated.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.Config;
import cc.jalnotra.jy365.activity.CourseRankActivity;
import cc.jalnotra.jy365.activity.HtmlActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.MyCreditsActivity;
import cc.jalnotra.jy365.activity.NoticeActivity;
import cc.jalnotra.jy365.activity.PersonInfoActivity;
import cc.jalnotra.jy365.activity.PrepareCourseActivity;
import cc.jalnotra.jy365.activity.ProfileActivity;
import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.appinterface.CheckVersion;
import cc.jalnotra.jy365.appinterface.UpdateLoginStatus;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.handler.DownloadThread;
import cc.jalnotra.jy365.handler.NotifyHandler;
import cc.jalnotra.jy365.handler.NotifyThread;
import cc.jalnotra.jy365.receiver.PollingService;
import cc.jalnotra.jy365.util.FileHelper;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.jy365.util.PollingUtils;

import com.jy365.zhengzhou.R;

public class NewMoreFragment extends Fragment {
	
	private TextView usernameTv,userGroupTv,userZwTv;
	/**
	 * All nine rows declared here get the shared click listener in initListener.
	 */
	private LinearLayout signupLl,creditsLl,courseLl,courserankLl,downloadcenterLl,upgradeLl,helpLl,settingLl,loginoutLl;


	private View view;
	/**
	 * hintDialog is the logout confirmation and updateDialog is the upgrade prompt; each is kept
	 * in a field so its own button handler can dismiss it.
	 */
	private Dialog hintDialog,updateDialog;
	private LinearLayout personinfoLl,noticeLl;
	private UserAllInfoApplication userAllInfoApplication;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated only once per fragment instance, and initview and initListener
		// run only then, so field lookups and listeners survive later calls to onCreateView.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.newmorefragment, null);
			initview();
			initListener();

		} else {
			// A reused view may still be attached to the container it was returned to last time,
			// and a View can have only one parent, so it is detached before being handed back;
			// adding it again while attached would throw IllegalStateException.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (null != parent) {
				parent.removeView(view);
			}
		}
		return view;
	}

	private void initview() {

		// The cast requires the app's Application class to be UserAllInfoApplication; that object
		// holds the user data shown in intiData and the flags set by the click handlers.
		userAllInfoApplication = (UserAllInfoApplication) getActivity().getApplication();
		userAllInfoApplication.isQingqiu = false;

		usernameTv = (TextView) view.findViewById(R.id.usernameTv);
		userGroupTv = (TextView) view.findViewById(R.id.userGroupTv); 
		userZwTv = (TextView) view.findViewById(R.id.userZwTv);

		noticeLl = (LinearLayout) view.findViewById(R.id.more_noticeLl);
		signupLl = (LinearLayout) view.findViewById(R.id.more_signupLl);
		creditsLl = (LinearLayout) view.findViewById(R.id.more_mycreditsLl);
		courseLl = (LinearLayout) view.findViewById(R.id.more_courseLl);
		courserankLl = (LinearLayout) view.findViewById(R.id.more_courserankLl);
		downloadcenterLl=(LinearLayout) view.findViewById(R.id.more_downloadcenterLl);
		upgradeLl = (LinearLayout) view.findViewById(R.id.more_upgradeLl);
		helpLl = (LinearLayout) view.findViewById(R.id.more_helpLl);
		settingLl = (LinearLayout) view.findViewById(R.id.more_settingLl);
		loginoutLl = (LinearLayout) view.findViewById(R.id.more_loginoutLl);
		personinfoLl = (LinearLayout) view.findViewById(R.id.more_personinfoLl);

	}

	private void initListener() {

		// myOnClickListener is a field initializer, so it is already set when onCreateView calls
		// this method, even though it is declared further down.
		signupLl.setOnClickListener(myOnClickListener);
		creditsLl.setOnClickListener(myOnClickListener);
		courseLl.setOnClickListener(myOnClickListener);
		courserankLl.setOnClickListener(myOnClickListener);
		downloadcenterLl.setOnClickListener(myOnClickListener);
		upgradeLl.setOnClickListener(myOnClickListener);
		helpLl.setOnClickListener(myOnClickListener);
		settingLl.setOnClickListener(myOnClickListener);
		loginoutLl.setOnClickListener(myOnClickListener);
		personinfoLl.setOnClickListener(myOnClickListener);


	}

	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent;
			// Each case either starts an activity with the push-left slide transition or acts on
			// the hosting activity directly.
			switch (v.getId()) {
			case R.id.more_personinfoLl:

				intent = new Intent(getActivity(),PersonInfoActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				break;
			
			case R.id.more_noticeLl:
				intent = new Intent(getActivity(),NoticeActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				break;
			case R.id.more_signupLl:
				startActivity(new Intent(getActivity(),PrepareCourseActivity.class));
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				break;

			case R.id.more_mycreditsLl:
				intent = new Intent(getActivity(),MyCreditsActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				break;

			// The casts to MainActivity here and in the download row assume this fragment is
			// hosted by MainActivity; in any other activity they throw ClassCastException.
			case R.id.more_courseLl:
				//去课程表
				((MainActivity)getActivity()).goMyCourseTab();
				userAllInfoApplication.setJumpSignId(0);

				break;
				
			case R.id.more_courserankLl:
				intent = new Intent(getActivity(),CourseRankActivity.class);
				// isFlag is set on the shared application object before startActivity, so the
				// value is already in place when the rank screen starts.
				userAllInfoApplication.isFlag = true;
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				break;
			
			case R.id.more_downloadcenterLl:
				((MainActivity)getActivity()).goDownloadTab();
				break;

			case R.id.more_helpLl:
				intent = new Intent(getActivity(),HtmlActivity.class);
				// The help page address goes through Config.address before being passed as the url
				// extra, together with a biaoshi title extra.
				intent.putExtra("url",Config.address("http://203.0.113.10:2222/article/padarticle.aspx?id=279"));
				intent.putExtra("biaoshi", "常见问题");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				break;

			case R.id.more_settingLl:
				intent = new Intent(getActivity(),ProfileActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;

			case R.id.more_upgradeLl:
				// The version check does network work, so it runs on its own thread rather than
				// inside the click handler.
				new CheckVersionThread().start();
				break;

			case R.id.more_loginoutLl:
				hintDialog = new GetDialog().getHintDialog(getActivity(),new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// With a network connection, the logout is reported to the server before
						// the screen closes; without one, the activity just finishes and no status
						// update is sent. updateLoginThread is constructed before finish(), so its
						// activity field captures the still-attached activity.
						if (NetworkStatus.getNetWorkStatus(getActivity()) > 0){
							hintDialog.dismiss();
							new updateLoginThread().start();
							getActivity().finish();
						}else{
							getActivity().finish();
						}
					}
				}, getString(R.string.other_dialog_exit),true);
				hintDialog.show();
			
				break;

			default:
				break;
			}

		}

	};

	@Override
	public void onStart() {
		super.onStart();
		// Labels are refreshed on every onStart rather than once in onCreateView, so user details
		// changed elsewhere in the application object appear when the user comes back to this
		// screen.
		intiData();
	}

	private void intiData() {

		userGroupTv.setText(userAllInfoApplication.getUsergroup());
		usernameTv.setText(userAllInfoApplication.getUsername());
		userZwTv.setText(userAllInfoApplication.getUserZW());


	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	/* 检查更新 */
	class CheckVersionThread extends Thread {

		/**
		 * result, version and url are written on the worker thread and read later by the runnable
		 * posted to the UI thread.
		 */
		String result;
		String url;
		String version;
		/**
		 * The Handler is created when the thread object is constructed on the UI thread, so it
		 * binds to the main looper, and the posted runnable runs where dialogs and toasts may be
		 * shown.
		 */
		private Handler handler = new Handler();

		public CheckVersionThread() {
			super();
		}

		public void run() {
			result = new CheckVersion().connect();
			// The server reply is split on ';' into the version and then the download url, so a
			// reply of "2.1;" plus a link gives version "2.1". On a null or empty reply both stay
			// null, which leads to the up-to-date toast below.
			if (result != null && !result.equals("")) {
				String[] strResult = result.split(";");
				version = strResult[0];
				url = strResult[1];
			}

			handler.post(new Runnable() {

				@Override
				public void run() {
					String mVersion = null;
					try {
						if (getActivity() != null) {
							mVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					// String compareTo is lexicographic by character. With server "2.1" and
					// installed "2.0", '1' is greater than '0', so the result is positive and the
					// update dialog appears; equal strings give 0 and the toast.
					if (version != null && mVersion != null
							&& version.compareTo(mVersion) > 0) {
						updateDialog = new GetDialog().getUpdateDialog(
								getActivity(), new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// One NotifyHandler is shared by the message 0 sent
										// through FileHelper, the download thread and the notify
										// thread.
										NotifyHandler lNotifyHandler = new NotifyHandler(
												getActivity());
										FileHelper.sendMsg(0, lNotifyHandler);
										new DownloadThread(getActivity(),
												lNotifyHandler, url).start();
										new NotifyThread(getActivity(),
												lNotifyHandler).start();
										updateDialog.dismiss();
									}
								}, "当前最新版本为" + version + ",是否更新?", true);
						updateDialog.show();
					} else {
						Toast.makeText(getActivity(), "当前已是最新版本",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
		}
	}

	/* 退出登录更新状态 */
	class updateLoginThread extends Thread {
		// 退出时界面随即关闭，线程使用启动时的Activity
		private Activity activity = getActivity();

		public void run() {
			// Spaces are removed from the server reply before comparison, so " 1 " counts as
			// success. Only an exact "1" stops the polling service and finishes the captured
			// activity; any other reply leaves both alone.
			String result = new UpdateLoginStatus(LightDBHelper.getUserMail(activity), "0",LightDBHelper.getImei(activity)).connect();
			result = result.replace(" ", "");
			if (result.equals("1")) {
				if (activity == null){
					return;
				}
				PollingUtils.stopPollingService(activity, PollingService.class, PollingService.ACTION);
				activity.finish();
			}
			super.run();
		}
	}

}
