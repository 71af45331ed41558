/*
 * Hands out one shared Gson instance for the whole app.
 */
package cc.jalnotra.jy365.json;

import com.google.gson.Gson;

public class GsonFactory {
	/**
	 * Created once when the class loads; Gson instances can be shared between threads.
	 */
	private static final Gson gson = new Gson();

	public static Gson getGsonInstance() {
		return gson;
	}
}
