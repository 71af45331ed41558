package cc.jalnotra.jy365;

public class Config {

	/**
	 * Shared by every class in the process; starts at zero each time the process starts.
	 */
	public static int total = 0;

}
