/*
 * Static accessors over a single private SharedPreferences file that stores the login mail, the
 * password, a remember-password flag and an IMEI string. Each call fetches the preferences from
 * the given Context again. String getters return null when a key is unset, and the flag defaults
 * to false.
 */
package cc.jalnotra.jy365.db;

import android.content.Context;
import android.content.SharedPreferences;

import cc.jalnotra.jy365.util.GobalConstants.sharedPreference;

public class LightDBHelper {

	private static SharedPreferences sp(Context c) {
		return c.getSharedPreferences(sharedPreference.sharedpreference_name, Context.MODE_PRIVATE);
	}

	private static void put(Context c, String key, String value) {
		// commit writes synchronously, so every setter blocks until the value is stored. Its
		// boolean result is ignored.
		sp(c).edit().putString(key, value).commit();
	}

	public static String getUserMail(Context c) {
		return sp(c).getString(sharedPreference.KEY_USERMAIL, null);
	}

	public static void setUserMail(Context c, String mail) {
		put(c, sharedPreference.KEY_USERMAIL, mail);
	}

	public static String getUsePassword(Context c) {
		return sp(c).getString(sharedPreference.KEY_USERPASSWORD, null);
	}

	public static void setUserPassword(Context c, String password) {
		put(c, sharedPreference.KEY_USERPASSWORD, password);
	}

	public static boolean getUserIsRememeberPw(Context c) {
		return sp(c).getBoolean(sharedPreference.KEY_USERISREMEMEBERPW, false);
	}

	public static void setUserIsRememeberPw(Context c, boolean remember) {
		// Written directly because put only handles String values.
		sp(c).edit().putBoolean(sharedPreference.KEY_USERISREMEMEBERPW, remember).commit();
	}

	public static String getImei(Context c) {
		return sp(c).getString(sharedPreference.KEY_IMEI, null);
	}

	public static void setImei(Context c, String imei) {
		put(c, sharedPreference.KEY_IMEI, imei);
	}
}
