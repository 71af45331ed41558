package cc.jalnotra.jy365;

public class Config {

	/**
	 * Shared by every class in the process; starts at zero each time the process starts.
	 */
	public static int total = 0;

	/**
	 * Every server address that the code names is read through here: the system property
	 * "jy365.server" (scheme://host:port) points them at another server; by default the address stays.
	 */
	public static String address(String url) {
		String server = System.getProperty("jy365.server");
		return server == null ? url : url.replaceFirst("^\\w+://[^/]+", server);
	}

}
