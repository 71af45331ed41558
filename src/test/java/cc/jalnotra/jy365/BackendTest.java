package cc.jalnotra.jy365;

import backend.Backend;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A test class that runs the app against one back-end replacement, started for the class. */
public abstract class BackendTest {
	static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}
}
