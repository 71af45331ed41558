/*
 * Checks the personal centre's screens against what the back end holds: the rankings, the credits,
 * the personal info with its degree picker, the password change, and registration. The open helper
 * starts a screen through its personal-centre row, type fills a set of fields and taps a button,
 * and toastAfter returns the toast an action ends in. Some tests change server data directly
 * through request classes such as GetUpdateUserExamResult and SetUserPassword, then reopen a
 * screen to see the change. changesThePassword also checks that the new password reaches both the
 * local user table and the stored login password.
 */
package cc.jalnotra.jy365;

import static cc.jalnotra.jy365.Screens.USER;
import static cc.jalnotra.jy365.Screens.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import backend.Backend;
import cc.jalnotra.jy365.activity.CourseRankActivity;
import cc.jalnotra.jy365.activity.DdgreeActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.MyCreditsActivity;
import cc.jalnotra.jy365.activity.PersonInfoActivity;
import cc.jalnotra.jy365.activity.ProfileActivity;
import cc.jalnotra.jy365.activity.RegisterActivity;
import cc.jalnotra.jy365.appinterface.GetUpdateUserExamResult;
import cc.jalnotra.jy365.appinterface.SetUserPassword;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.UserDao;
import com.jy365.zhengzhou.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre: rankings, credits, personal info, password change, and registration. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest extends BackendTest {
	/**
	 * Field ids in the order type fills them: old password, new password, confirmed new password.
	 */
	static final int[] PASSWORDS = {R.id.oldpasswordEt, R.id.newpasswordEt, R.id.confirmpasswordEt};
	/**
	 * The registration screen's fields: phone number, then password.
	 */
	static final int[] ACCOUNT = {R.id.username_text, R.id.password_text};
	@Test
	public void showsStudentAndUnitRankings() {
		MainActivity main = Screens.logIn().get();
		main.findViewById(R.id.rankLayout).performClick();
		CourseRankActivity rank = Screens.next(main, CourseRankActivity.class).get();
		ListView list = rank.findViewById(R.id.courserlistview);
		Screens.waitFor(() -> list.getAdapter() != null);
		// rows joins each three-line row into "rank name value", so the first student row reads "1
		// 张三 6.0".
		assertTrue(rows(list).startsWith("1 张三 6.0\n2 李四 1.5\n3 王五 0.0\n"));
		rank.findViewById(R.id.danweirank_bt).performClick();
		Screens.waitFor(() -> rows(list).startsWith("1 市教育局"));
		assertTrue(rows(list).startsWith("1 市教育局 6.0\n2 第一中学 1.5\n"));
		assertEquals("单位排行", ((TextView) rank.findViewById(R.id.moretopbarTv1)).getText().toString());
		// a ranking that could not be loaded leaves both buttons working
		Screens.serverDown(() -> rank.findViewById(R.id.studentrank_bt).performClick());
		assertEquals(list.getAdapter().getCount(), list.getCount());
		rank.findViewById(R.id.studentrank_bt).performClick();
		Screens.waitFor(() -> rows(list).startsWith("1 张三 6.0\n"));
	}

	@Test
	public void showsMyCreditsFromWhatWasCompleted() {
		MainActivity main = Screens.logIn().get();
		MyCreditsActivity credits = open(main, R.id.more_mycreditsLl, MyCreditsActivity.class);
		// The totals arrive in the background, so the wait is on the total field being non-empty.
		Screens.waitFor(() -> text(credits, R.id.TotalCreditTv).length() > 0);
		String seen = visibleText(credits.getWindow().getDecorView());
		// seen is passed as the assertion message, so a failure prints the whole screen text.
		assertTrue(seen, seen.contains("总学分 \n6.0\n必修学分 \n4.0\n") && seen.contains("考试学分\n1.0\n奖励学分\n1.5\n其他学分\n0.00\n已学课程数\n4\n学分排名\n1\n"));
		// Posts an exam result of 90 for course "1"; the reopened screen's ksTv field is then
		// expected to read 2.0.
		new GetUpdateUserExamResult("1", "2024-07-01 10:00:00", USER, "90").connect();
		MyCreditsActivity again = open(main, R.id.more_mycreditsLl, MyCreditsActivity.class);
		Screens.waitFor(() -> text(again, R.id.ksTv).equals("2.0"));
		// credits that can't be fetched: the loading dialog closes and says so
		ShadowToast.reset();
		// Opening the screen while the back end is down should close the loading dialog and show
		// the no-data toast.
		Screens.serverDown(() -> open(main, R.id.more_mycreditsLl, MyCreditsActivity.class));
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void editsPersonInfoWithTheDegreePicker() {
		MainActivity main = Screens.logIn().get();
		PersonInfoActivity info = open(main, R.id.more_personinfoLl, PersonInfoActivity.class);
		// The personal centre left on the main screen shows the same name, unit and post.
		assertTrue(visibleText(main.findViewById(R.id.framelayout)).startsWith("张三\n市教育局\n科员\n"));
		Screens.waitFor(() -> text(info, R.id.moreusername_text).equals("张三"));
		assertEquals("1985-03-12 大学本科 科员", text(info, R.id.moreuserbirth_text) + " " + text(info, R.id.degree_bt) + " " + text(info, R.id.Zw_text));
		assertTrue(((RadioButton) info.findViewById(R.id.radioMale)).isChecked());
		info.findViewById(R.id.degree_bt).performClick();
		// The degree button finishes the info screen and starts the picker. The picker then starts
		// a new info screen, so back is a different instance from info.
		assertTrue(info.isFinishing());
		DdgreeActivity degrees = Screens.next(info, DdgreeActivity.class).get();
		ListView list = degrees.findViewById(R.id.degreelistview);
		Screens.waitFor(() -> list.getCount() == 4);
		// A null view is passed; position 1 is the second of the four degrees.
		list.performItemClick(null, 1, 1);
		PersonInfoActivity back = Screens.next(degrees, PersonInfoActivity.class).get();
		Screens.waitFor(() -> text(back, R.id.moreusername_text).equals("张三"));
		assertEquals("硕士研究生", text(back, R.id.degree_bt));
		((EditText) back.findViewById(R.id.Zw_text)).setText("副科长 & 组长");
		((RadioButton) back.findViewById(R.id.radioFemale)).setChecked(true);
		// The post contains an ampersand, and the reopened screen shows it survived the round trip
		// to the server.
		assertEquals("修改成功", toastAfter(() -> back.findViewById(R.id.updateuser_bt).performClick()));

		PersonInfoActivity again = open(main, R.id.more_personinfoLl, PersonInfoActivity.class);
		Screens.waitFor(() -> text(again, R.id.moreusername_text).equals("张三"));
		assertEquals("硕士研究生 副科长 & 组长", text(again, R.id.degree_bt) + " " + text(again, R.id.Zw_text));
		assertTrue(((RadioButton) again.findViewById(R.id.radioFemale)).isChecked());
		((EditText) again.findViewById(R.id.moreusermail_text)).setText("");
		// An emptied mail field is refused with the fill-in-everything toast.
		assertEquals("请将信息填写完整!", toastAfter(() -> again.findViewById(R.id.updateuser_bt).performClick()));
		// the profile could not be fetched: the screen stays open with the fields as they are
		PersonInfoActivity down = Screens.serverDown(() -> open(main, R.id.more_personinfoLl, PersonInfoActivity.class));
		assertFalse(down.isFinishing());
	}

	@Test
	public void changesThePassword() {
		// Logs in with the wangwu account and its own password.
		MainActivity main = Screens.logIn("wangwu", "Passw0rd3").get();
		ProfileActivity profile = open(main, R.id.more_settingLl, ProfileActivity.class);
		type(profile, R.id.submit_bt, PASSWORDS, "Passw0rd3", "New_pass3", "New_pass3");
		// Submitting asks for confirmation in an alert dialog, and confirm taps its positive
		// button.
		confirm();
		Screens.waitFor(profile::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The new password is written both to the local user table and to the stored login
		// password.
		assertEquals("New_pass3", new UserDao(profile).findUserByName("wangwu").getPassword());
		assertEquals("New_pass3", LightDBHelper.getUsePassword(profile));
		// The old password no longer logs in, and the new one does.
		assertEquals("密码错误", toastAfter(() -> Screens.typeLogin("wangwu", "Passw0rd3")));
		Screens.logIn("wangwu", "New_pass3");
	}

	@Test
	public void refusesWrongOrWeakPasswords() {
		MainActivity main = Screens.logIn().get();
		ProfileActivity profile = open(main, R.id.more_settingLl, ProfileActivity.class);
		// Three refusals are shown before any confirmation: a wrong old password, copies that
		// differ, and a new password that is too short (abc12 has five characters, under the eight
		// required).
		assertEquals("原密码错误，请重新输入", toastAfter(() -> type(profile, R.id.submit_bt, PASSWORDS, "wrong", "Abcdefg_1", "Abcdefg_1")));
		assertEquals("两次密码不一致或密码为空", toastAfter(() -> type(profile, R.id.submit_bt, PASSWORDS, Screens.PASSWORD, "Abcdefg_1", "Abcdefg_2")));
		assertEquals("密码至少为8位的字母、数字和下划线的组合", toastAfter(() -> type(profile, R.id.submit_bt, PASSWORDS, Screens.PASSWORD, "abc12", "abc12")));
		// changed elsewhere: the stored old password passes here, the replacement refuses it
		new SetUserPassword(USER, "Elsewhere_1", Screens.PASSWORD).connect();
		// Screens.PASSWORD still matches the old password the screen checks against, so the
		// confirmation comes up.
		type(profile, R.id.submit_bt, PASSWORDS, Screens.PASSWORD, "Abcdefg_1", "Abcdefg_1");
		assertEquals("修改失败", toastAfter(PersonalCentreTest::confirm));
		// After the server refuses, the screen stays open and its submit button can be tapped
		// again.
		assertFalse(profile.isFinishing());
		assertTrue(profile.findViewById(R.id.submit_bt).isClickable());
		// Sets the server password back to Screens.PASSWORD.
		new SetUserPassword(USER, Screens.PASSWORD, "Elsewhere_1").connect();
	}

	@Test
	public void registersANewNumberAndRefusesTakenOrMalformedOnes() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A fresh number registers and is logged in straight away, as the main screen it starts
		// and the later login show.
		assertEquals("注册成功！", toastAfter(() -> type(register, R.id.register_bt, ACCOUNT, "13900000009", "abc12345")));
		Screens.next(register, MainActivity.class);
		Screens.logIn("13900000009", "abc12345");

		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The first number is already taken; 2390000000, with ten digits, is refused as malformed.
		assertEquals("该手机号已经注册过！", toastAfter(() -> type(again, R.id.register_bt, ACCOUNT, "13800000001", "abc12345")));
		assertEquals("请输入正确的手机号", toastAfter(() -> type(again, R.id.register_bt, ACCOUNT, "2390000000", "abc12345")));
	}

	/** Opens the personal centre from the menu, taps one of its rows and starts the screen it opens. */
	private static <T extends Activity> T open(MainActivity main, int row, Class<T> type) {
		// The personal centre fills in after the tap, so the row is looked up only once it exists.
		main.findViewById(R.id.personLayout).performClick();
		Screens.waitFor(() -> main.findViewById(row) != null);
		main.findViewById(row).performClick();
		return Screens.next(main, type).get();
	}

	/** Types the texts into the fields, then taps the button. */
	private static void type(Activity screen, int button, int[] fields, String... texts) {
		// Texts are matched to fields by index, so there must be at least as many texts as fields.
		for (int i = 0; i < fields.length; i++) ((EditText) screen.findViewById(fields[i])).setText(texts[i]);
		screen.findViewById(button).performClick();
	}

	private static void confirm() {
		// Taps the positive button of the latest alert dialog, which here is the password-change
		// confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Unlike the helper in LoginTest, this waits for a toast only, so an action that shows none
	 * keeps the wait going.
	 */
	private static String toastAfter(Runnable action) {
		ShadowToast.reset();
		action.run();
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The rows the list shows, "rank name value" a line. */
	private static String rows(ListView list) {
		// Each run of three lines becomes one line, for example "1\n张三\n6.0\n" gives "1 张三 6.0\n".
		return visibleText(list).replaceAll("(.+)\n(.+)\n(.+)\n", "$1 $2 $3\n");
	}
}
