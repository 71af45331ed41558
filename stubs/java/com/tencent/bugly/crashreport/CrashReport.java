// Stand-in for the Tencent Bugly crash-reporting SDK class: callable, reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
