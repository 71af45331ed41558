/*
 * Drives the portal's session calls through the app's request classes against the back-end
 * replacement, whose address the inherited backend field supplies. The first two tests log in and
 * end with an UpdateLoginStatus "0" call for the device they used. The second test shows why:
 * while one device stays logged in, a login from another is refused.
 */
package cc.jalnotra.jy365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Backend;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import cc.jalnotra.jy365.appinterface.CheckLoginStatus;
import cc.jalnotra.jy365.appinterface.GetProfileInfo;
import cc.jalnotra.jy365.appinterface.UpdateLoginStatus;
import cc.jalnotra.jy365.appinterface.ValidateUser;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.util.Operator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The portal's session calls, through the app's own request classes, against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends BackendTest {
	static final String USER = "zhangsan", PASSWORD = "Passw0rd1";

	/**
	 * Returns the integer code from connect(). These tests expect 1 for success, 2 for a wrong
	 * password, 4 for an unknown account and 6 for a second device while the first is still logged
	 * in.
	 */
	private int login(String user, String password, String device) throws Exception {
		return new ValidateUser(user, Operator.getInstance().encrypt(password), device, "",
				RuntimeEnvironment.getApplication()).connect();
	}

	@Test
	public void loginFillsTheApplicationAndRefusesWrongCredentials() throws Exception {
		UserAllInfoApplication app = (UserAllInfoApplication) RuntimeEnvironment.getApplication();
		assertEquals(1, login(USER, PASSWORD, "device-a"));
		assertEquals("张三", app.getUsername());
		assertEquals("市教育局", app.getUsergroup());
		assertEquals("科员", app.getUserZW());
		assertEquals(2, login(USER, "wrong-password", "device-a"));
		assertEquals(4, login("nobody", PASSWORD, "device-a"));
		new UpdateLoginStatus(USER, "0", "device-a").connect();
	}

	@Test
	public void loginStatusFollowsTheDeviceAndLogout() throws Exception {
		assertEquals(1, login(USER, PASSWORD, "device-a"));
		assertEquals("1", new CheckLoginStatus(USER, "device-a").connect());
		assertEquals("0", new CheckLoginStatus(USER, "device-b").connect());
		// device-b is refused with 6 because device-a is still logged in. The logout of device-a
		// two lines down then lets device-b in with 1.
		assertEquals(6, login(USER, PASSWORD, "device-b"));
		assertEquals("1", new UpdateLoginStatus(USER, "0", "device-a").connect());
		assertEquals("0", new CheckLoginStatus(USER, "device-a").connect());
		assertEquals(1, login(USER, PASSWORD, "device-b"));
		new UpdateLoginStatus(USER, "0", "device-b").connect();
	}

	@Test
	public void thePasswordTravelsInTheBodyNotTheAddress() throws Exception {
		List<String> seen = new ArrayList<>();
		// Port 0 takes any free port. The handler records each request's raw query and body,
		// joined by " | ". It answers 404 with no body (length -1), so only what the app sent is
		// checked, not how it handles the reply.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			seen.add(x.getRequestURI().getRawQuery() + " | " + new String(x.getRequestBody().readAllBytes(), "UTF-8"));
			x.sendResponseHeaders(404, -1);
			x.close();
		});
		server.start();
		System.setProperty("jy365.server", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			login(USER, PASSWORD, "device-a");
			new GetProfileInfo(USER, PASSWORD, "device-a").connect();
		} finally {
			server.stop(0);
			// Puts the replacement's address back so later tests in this class reach it again.
			System.setProperty("jy365.server", backend.address());
		}
		assertEquals(2, seen.size());
		for (String request : seen) {
			String[] parts = request.split(" \\| ");
			assertTrue(request, parts[0].contains("method=ValidateUser") && !parts[0].contains("password"));
			// split drops a trailing empty string, so a request sent with no body yields a single
			// part and fails the length check.
			assertTrue(request, parts.length == 2 && parts[1].startsWith("password="));
		}
	}
}
