/*
 * Reads the app's versionName from the package manager.
 */
package cc.jalnotra.jy365.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class APKVersionCodeUtils {

	/** 当前应用的版本名 */
	public static String getVerName(Context context) {
		try {
			// Looks up the app's own package by name. The catch returns "" if the lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
