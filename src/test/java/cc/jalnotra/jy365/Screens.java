package cc.jalnotra.jy365;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import cc.jalnotra.jy365.activity.LoginActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import com.jy365.zhengzhou.R;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: the back-end replacement, the app's screens as the manifest joins them, waiting for its threads. */
public final class Screens {
	public static final String USER = "zhangsan", PASSWORD = "Passw0rd1", DEVICE = "000000000000000";

	private Screens() {
	}

	/** Starts the back-end replacement and points every address the app names at it. */
	public static Backend startBackend() throws Exception {
		Backend backend = Backend.start();
		System.setProperty("jy365.server", backend.address());
		return backend;
	}

	/** Runs the main looper until the condition holds; the app's worker threads post to it. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the step with every address pointed at a closed port, then waits for the AsyncTasks it started. */
	public static <T> T serverDown(Supplier<T> step) {
		String server = System.getProperty("jy365.server");
		System.setProperty("jy365.server", "http://127.0.0.1:1");
		try {
			T result = step.get();
			AtomicBoolean done = new AtomicBoolean();
			AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
			waitFor(done::get);
			shadowOf(Looper.getMainLooper()).idle();
			return result;
		} finally {
			System.setProperty("jy365.server", server);
		}
	}

	/** Runs the step with the device's network gone, then brings it back. */
	public static void offline(Runnable step) {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		try {
			step.run();
		} finally {
			shadowOf(network).setActiveNetworkInfo(connected);
		}
	}

	/** The live threads whose class's simple name contains the given text. */
	public static Set<Thread> threads(String kind) {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getSimpleName().contains(kind)).collect(Collectors.toSet());
	}

	/** Waits until the live threads of the given kind have ended, and leaves what they posted unrun. */
	public static void ended(String kind) {
		for (Thread thread : threads(kind)) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Tells the list's scroll listener that its last rows are on screen. */
	public static void scrolledToEnd(ListView list) {
		int count = list.getAdapter().getCount();
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener").onScroll(list, count - 1, 1, count);
	}

	/** Types the account and password on the login screen and taps the login button. */
	public static LoginActivity typeLogin(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.mail_et)).setText(user);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		login.findViewById(R.id.login_bt).performClick();
		return login;
	}

	/** Starts the activity that the given one started last, as Android would. */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("did not start " + type.getSimpleName() + ": " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Logs in through the login screen and opens the main screen it starts. */
	public static ActivityController<MainActivity> logIn() {
		return logIn(USER, PASSWORD);
	}

	/** Logs in as the given user and opens the main screen it starts. */
	public static ActivityController<MainActivity> logIn(String user, String password) {
		LoginActivity login = typeLogin(user, password);
		waitFor(login::isFinishing);
		return next(login, MainActivity.class);
	}

	/** The text a person sees on the screen, one view a line. */
	public static String visibleText(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
