/*
 * Keeps the activities handed to addActivity in one app-wide stack so they can all be finished
 * together. The single instance is created when the class loads.
 */
package cc.jalnotra.jy365.util;

import android.app.Activity;

import java.util.Stack;

/** Activity栈管理 */
public class AppManager {

	private static final AppManager instance = new AppManager();
	/**
	 * Holds strong references to the added activities until finishAllActivity clears the stack.
	 */
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishAllActivity() {
		// Activities are finished in the order they were added. The stack is cleared afterwards so
		// it no longer holds the finished activities.
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}
}
