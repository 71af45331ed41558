// Stand-in for the Tencent Bugly crash-reporting SDK class: logs that it was started, reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
	public static void initCrashReport(Context context, String appId, boolean isDebug) {
		Log.i("CrashReport", "initCrashReport " + appId);
	}
}
