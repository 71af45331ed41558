package cc.jalnotra.jy365;

import static org.junit.Assert.assertEquals;

import backend.Backend;
import cc.jalnotra.jy365.appinterface.CheckLoginStatus;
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
		assertEquals(6, login(USER, PASSWORD, "device-b"));
		assertEquals("1", new UpdateLoginStatus(USER, "0", "device-a").connect());
		assertEquals("0", new CheckLoginStatus(USER, "device-a").connect());
		assertEquals(1, login(USER, PASSWORD, "device-b"));
		new UpdateLoginStatus(USER, "0", "device-b").connect();
	}
}
