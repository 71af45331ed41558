/*
 * Drives the login, main and logout screens under Robolectric and checks each outcome two ways: on
 * screen, and through the login-status request for the test user and device. Screens.logIn gives a
 * controller of a started MainActivity. Where a background request is involved, the tests wait on
 * a condition through Screens.waitFor instead of asserting at once. Each login leaves an alarm
 * scheduled and each logout ends with none, so the alarm manager's shadow is a second witness of
 * the session. The bad-login checks compare toast texts with the app's own string resources, so
 * they follow any change of wording.
 */
package cc.jalnotra.jy365;

import static cc.jalnotra.jy365.Screens.DEVICE;
import static cc.jalnotra.jy365.Screens.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.EditText;
import backend.Backend;
import cc.jalnotra.jy365.activity.LoginActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.appinterface.CheckLoginStatus;
import cc.jalnotra.jy365.widget.SlideMenu;
import com.jy365.zhengzhou.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in and out through the real screens, against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends BackendTest {
	/**
	 * Reads the alarm service of the Robolectric application on each call; its shadow tells
	 * whether any alarm is still scheduled.
	 */
	private static AlarmManager alarms() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	@Test
	public void logsInAndOpensTheMainScreenWithTheMenu() {
		MainActivity main = Screens.logIn().get();
		// Asks the server side for the login status of USER on DEVICE; "1" is what a live session
		// reports here, and the logout tests expect "0".
		assertEquals("1", new CheckLoginStatus(USER, DEVICE).connect());
		assertNotNull(shadowOf(alarms()).getNextScheduledAlarm());

		// Each click on menuIv toggles the slide menu, so two clicks bring it back to the main
		// screen.
		SlideMenu menu = main.findViewById(R.id.slide_menu1);
		assertTrue(menu.isMainScreenShowing());
		main.findViewById(R.id.menuIv).performClick();
		assertFalse(menu.isMainScreenShowing());
		main.findViewById(R.id.menuIv).performClick();
		assertTrue(menu.isMainScreenShowing());
	}

	@Test
	public void logsOutFromThePersonalCentre() {
		ActivityController<MainActivity> controller = Screens.logIn();
		MainActivity main = controller.get();
		// The personal centre is built after this tap, so the logout row is looked up only once it
		// exists.
		main.findViewById(R.id.personLayout).performClick();
		Screens.waitFor(() -> main.findViewById(R.id.more_loginoutLl) != null);
		main.findViewById(R.id.more_loginoutLl).performClick();
		// Logging out asks for confirmation in a dialog, and only its ensure button goes on.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
		// The logged-out status and the cleared alarm are awaited, not asserted at once, because
		// they come after a request.
		Screens.waitFor(() -> "0".equals(new CheckLoginStatus(USER, DEVICE).connect()));
		assertTrue(main.isFinishing());
		Screens.waitFor(() -> shadowOf(alarms()).getNextScheduledAlarm() == null);
	}

	@Test
	public void logsOutWithTheBackKey() {
		ActivityController<MainActivity> controller = Screens.logIn();
		MainActivity main = controller.get();
		// The back key on the main screen offers the same confirmation dialog as the logout row.
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
		assertTrue(main.isFinishing());
		// The controller is driven through pause, stop and destroy before the status is checked,
		// so the screen's teardown callbacks have run by then.
		controller.pause().stop().destroy();
		Screens.waitFor(() -> "0".equals(new CheckLoginStatus(USER, DEVICE).connect()));
		assertNull(shadowOf(alarms()).getNextScheduledAlarm());
	}

	@Test
	public void refusesBadLoginsAndRemembersThePassword() {
		// An empty password, a wrong password and an unknown user each end in a different toast.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notnull), toastAfter(USER, ""));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.passworderror), toastAfter(USER, "wrong"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.usernamenotfind), toastAfter("nobody", "x"));

		// Ticking the remember box before a good login makes a fresh login screen open with both
		// fields already filled.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.rememberpw_iv).performClick();
		((EditText) login.findViewById(R.id.mail_et)).setText(USER);
		((EditText) login.findViewById(R.id.password_et)).setText(Screens.PASSWORD);
		login.findViewById(R.id.login_bt).performClick();
		Screens.waitFor(login::isFinishing);
		Screens.next(login, MainActivity.class);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(USER, ((EditText) again.findViewById(R.id.mail_et)).getText().toString());
		assertEquals(Screens.PASSWORD, ((EditText) again.findViewById(R.id.password_et)).getText().toString());

		// without a network the account and password are checked against those of the last login here
		Screens.offline(() -> {
			// Toasts from the online attempts are cleared, so the latest toast can only come from
			// the offline attempt.
			ShadowToast.reset();
			LoginActivity offline = Screens.typeLogin(USER, "wrong");
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.passworderror), ShadowToast.getTextOfLatestToast());
			// A refused offline login starts no activity.
			assertNull(shadowOf(offline).getNextStartedActivity());
			Screens.next(Screens.typeLogin(USER, Screens.PASSWORD), MainActivity.class);
		});
	}

	/**
	 * Returns the text of the latest toast after typing a login. The wait also ends when the login
	 * screen finishes, so a login that succeeds without a toast does not keep it going.
	 */
	private static String toastAfter(String user, String password) {
		ShadowToast.reset();
		LoginActivity login = Screens.typeLogin(user, password);
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null || login.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}
}
