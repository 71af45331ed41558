/*
 * Drives the logged-in main screen through its background work under Robolectric, on the one back
 * end that BackendTest starts for the class. poll fires the scheduled alarm and starts
 * PollingService by hand. It then waits until AsyncTask's serial executor has drained, so that the
 * login check has come back before the main looper is idled. updateDialog and clickUpgradeRow
 * reach the update offer, either at start or from the personal page. The download test then
 * follows the notification, the saved file and the install intent in turn.
 */
package cc.jalnotra.jy365;

import static cc.jalnotra.jy365.Screens.USER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import backend.Backend;
import cc.jalnotra.jy365.activity.LoginActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.appinterface.UpdateLoginStatus;
import cc.jalnotra.jy365.receiver.PollingService;
import com.jy365.zhengzhou.R;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Kick-out polling, the version check, the update download and the crash-report start, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends BackendTest {
	/**
	 * Every helper reads alarms, started services and package info through this one application
	 * object.
	 */
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static AlarmManager alarms() {
		return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
	}

	/** Fires the polling alarm, runs the service it starts and waits until its check has been answered. */
	private static void poll() {
		// Firing the alarm only queues the start of its service, which Robolectric does not run by
		// itself. The intent is therefore taken from the started-service queue, and the service is
		// built, created and started here.
		shadowOf(alarms()).fireAlarm(shadowOf(alarms()).peekNextScheduledAlarm());
		Robolectric.buildService(PollingService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
		// The serial executor runs its tasks one after another, so once this latch task has run,
		// any task queued on that executor before it has finished.
		CountDownLatch checked = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
		Screens.waitFor(() -> checked.getCount() == 0);
		// Idling the main looper runs whatever the finished check handed back to the main thread,
		// such as the logged-out dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for an update offer other than the one given and returns it. */
	private static Dialog updateDialog(Dialog other) {
		// Passing the earlier dialog lets a second offer be told apart from the first. Requiring
		// the hint view skips any other kind of dialog.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != other && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_hint) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("当前最新版本为2.1.0,是否更新?", ((TextView) dialog.findViewById(R.id.dialog_tv_hint)).getText().toString());
		return dialog;
	}

	private static void clickUpgradeRow(MainActivity main) {
		// The more_upgradeLl row only exists once the personal tab is shown, hence the wait
		// between the two clicks.
		main.findViewById(R.id.personLayout).performClick();
		Screens.waitFor(() -> main.findViewById(R.id.more_upgradeLl) != null);
		main.findViewById(R.id.more_upgradeLl).performClick();
	}

	@Test
	public void pollsTheLoginAndSendsAUserLoggedInElsewhereBackToLogin() {
		MainActivity main = Screens.logIn().get();
		// The polling alarm repeats every 60000 ms, which is one minute.
		assertEquals(60000, shadowOf(alarms()).peekNextScheduledAlarm().getIntervalMs());
		poll();
		// While the user is logged in only on this device, a poll raises no alert and the main
		// screen stays open.
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertFalse(main.isFinishing());

		// Marks USER as logged in on another device through the same call the app uses, so the
		// next poll finds the login elsewhere.
		new UpdateLoginStatus(USER, "1", "another-device").connect();
		poll();
		// Puts the status back for the later tests that share this back end; the dialog that the
		// poll already raised stays open.
		new UpdateLoginStatus(USER, "0", "another-device").connect();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("当前账号已下线", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog must close the main screen and open the login screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		// Terminating the application must cancel the polling alarm.
		app().onTerminate();
		assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
	}

	@Test
	public void offersTheNewerVersionAtStartAndSaysWhenTheAppIsUpToDate() {
		MainActivity main = Screens.logIn().get();
		updateDialog(null).dismiss();
		// Setting the installed version to the offered 2.1.0 makes the manual check find nothing
		// newer.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "2.1.0";
		// Clears earlier toasts so that an old one cannot satisfy the wait below.
		ShadowToast.reset();
		clickUpgradeRow(main);
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadsTheUpdateWithItsProgressAndHandsItToTheInstaller() throws Exception {
		MainActivity main = Screens.logIn().get();
		// The offer shown at start is kept, so that the next wait accepts only the offer raised by
		// the row click.
		Dialog atStart = updateDialog(null);
		clickUpgradeRow(main);
		updateDialog(atStart).findViewById(R.id.dialog_btn_ensure).performClick();

		NotificationManager notes = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The wait ends only when the text of notification 1 says the download has completed, not
		// at an earlier progress step.
		Screens.waitFor(() -> shadowOf(notes).getNotification(1) != null
				&& "新版本下载完成".contentEquals(shadowOf(shadowOf(notes).getNotification(1)).getContentText()));
		File apk = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "jy365.apk");
		// The file saved in the external downloads folder must equal the test resource
		// /media/jy365.apk byte for byte.
		assertArrayEquals(getClass().getResourceAsStream("/media/jy365.apk").readAllBytes(), Files.readAllBytes(apk.toPath()));
		// The finished download must be handed on as a VIEW intent with the package-archive type,
		// pointing at the saved file.
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void startsTheCrashReportWithTheApplication() {
		// The crash report starts when the application is created, so its first log line under the
		// CrashReport tag is there without any login.
		assertEquals("initCrashReport YOUR_BUGLY_APP_ID", ShadowLog.getLogsForTag("CrashReport").get(0).msg);
	}
}
