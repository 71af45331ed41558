/*
 * Walks through the training screens against a back-end replacement that each test starts fresh
 * and stops afterwards. Most tests log in through Screens and open screens with Screens.next,
 * which requires the previous screen to have started exactly that activity. Since the app loads
 * data on worker threads, every check first waits through Screens.waitFor until lists or toasts
 * appear. Paging tests shrink a screen's private page size to 1, make one request fail, then
 * scroll again and compare the added row with an earlier one.
 */
package cc.jalnotra.jy365;

import static cc.jalnotra.jy365.Screens.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import cc.jalnotra.jy365.activity.HtmlActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.MoreDaJiangTangActivity;
import cc.jalnotra.jy365.activity.PrepareCourseActivity;
import cc.jalnotra.jy365.activity.TrainingClassCourseActivity;
import cc.jalnotra.jy365.activity.TrainningClassActivity;
import cc.jalnotra.jy365.activity.TrainningClassActivity1;
import cc.jalnotra.jy365.activity.TrainningClassdatielActivity;
import cc.jalnotra.jy365.appinterface.NowSignUp;
import cc.jalnotra.jy365.appinterface.PrepareClassVote;
import cc.jalnotra.jy365.appinterface.TrainingClassCourseVote;
import cc.jalnotra.jy365.appinterface.UpdateTrainningStudentup;
import cc.jalnotra.jy365.appinterface.UserSignIn;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jy365.zhengzhou.R;
import com.mining.app.zxing.codescan.MipcaActivityCapture;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Training classes: finding and signing up, QR sign-in, pre-class votes and the training tab, against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
	/**
	 * Set in startBackend before each test and stopped after it, so every test starts from the
	 * replacement's initial data.
	 */
	Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/**
	 * Waits until the list exists and both its adapter count and its laid-out child count equal
	 * count. The child count matters because callers read rows with getChildAt, which only covers
	 * rows on screen.
	 */
	private static ListView filled(Activity a, int id, int count) {
		Screens.waitFor(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getCount() == count
				&& ((ListView) a.findViewById(id)).getChildCount() == count);
		return a.findViewById(id);
	}

	/** Taps the view and returns the toast that follows. */
	private static String tap(View view) {
		// Cleared first so that a toast left over from an earlier step cannot satisfy the wait
		// below.
		ShadowToast.reset();
		view.performClick();
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Clicks the first row whose text contains the name, requires that from started the detail
	 * screen, and checks that the detail screen shows the same name.
	 */
	private static TrainningClassdatielActivity open(Activity from, ListView list, String name) {
		shadowOf(list).clickFirstItemContainingText(name);
		TrainningClassdatielActivity detail = Screens.next(from, TrainningClassdatielActivity.class).get();
		assertTrue(visibleText(detail.getWindow().getDecorView()).contains(name));
		return detail;
	}

	/**
	 * Gives the drawable resource id the view's background was built from, so rows can be compared
	 * against R.drawable ids such as ico_voted.
	 */
	private static int badge(View row, int id) {
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Logs in and waits for the training user id that every training call sends. */
	private static MainActivity trainee() {
		MainActivity main = Screens.logIn().get();
		UserAllInfoApplication app = (UserAllInfoApplication) main.getApplication();
		// 101 and 1 are the values the replacement hands out for the standard user. Waiting for
		// them ensures later training calls carry the id.
		Screens.waitFor(() -> app.getTrainingUID() == 101 && app.getTrainingcode() == 1);
		return main;
	}

	@Test
	public void findsAClassSignsUpAndCancels() {
		MainActivity main = Screens.logIn().get();
		// The same class is signed up twice, then the list is reopened and it is cancelled twice.
		// Each second attempt must answer with the refusal toast rather than a repeat success.
		main.findViewById(R.id.TrainningClassLayout).performClick();
		TrainningClassActivity1 classes = Screens.next(main, TrainningClassActivity1.class).get();
		TrainningClassdatielActivity detail = open(classes, filled(classes, R.id.trainningclassdetiallistview1, 4), "中小学校长专题研修班");
		assertTrue(visibleText(detail.findViewById(android.R.id.content)).contains("市教师培训中心301室"));
		assertEquals("报名成功", tap(detail.findViewById(R.id.baoming_bt)));
		assertEquals("已报名成功,无需重复报名", tap(detail.findViewById(R.id.baoming_bt)));

		main.findViewById(R.id.TrainningClassLayout).performClick();
		classes = Screens.next(main, TrainningClassActivity1.class).get();
		detail = open(classes, filled(classes, R.id.trainningclassdetiallistview1, 4), "中小学校长专题研修班");
		assertEquals("取消成功", tap(detail.findViewById(R.id.quxiao_bt)));
		assertEquals("未报名,无需取消", tap(detail.findViewById(R.id.quxiao_bt)));

		// Waits for the main screen's course list to fill before switching to the dajiangtang tab
		// and its "more" screen.
		Screens.waitFor(() -> ((ListView) main.findViewById(R.id.newcourse_listview)).getCount() > 0);
		main.findViewById(R.id.dajiangtang_bt).performClick();
		main.findViewById(R.id.more_bt).performClick();
		MoreDaJiangTangActivity more = Screens.next(main, MoreDaJiangTangActivity.class).get();
		ListView halls = filled(more, R.id.moredjtlistview, 2);
		// The two halls give different refusals: one is full, and for the other the user has no
		// right to sign up.
		assertEquals("报名人数已满", tap(open(more, halls, "教育信息化大讲堂").findViewById(R.id.baoming_bt)));
		assertEquals("无权限报名", tap(open(more, halls, "师德师风建设大讲堂").findViewById(R.id.baoming_bt)));
	}

	@Test
	public void listsClassTypesThenTheClassesOfOne() {
		Screens.logIn();
		TrainningClassActivity types = Robolectric.buildActivity(TrainningClassActivity.class).setup().get();
		shadowOf(filled(types, R.id.trainningclasslistview, 2)).clickFirstItemContainingText("专题培训");
		ListView classes = filled(types, R.id.trainningclassdetiallistview, 2);
		// a class already attended can no longer be cancelled
		assertEquals("取消失败", tap(open(types, classes, "2024年新任教师岗前培训").findViewById(R.id.quxiao_bt)));
		// Back must hide the classes and show the type list again, with the class list emptied to
		// zero rows.
		types.findViewById(R.id.chapterinfoback_bt3).performClick();
		assertEquals(View.VISIBLE, types.findViewById(R.id.trainningclasslistview).getVisibility());
		assertEquals(0, classes.getAdapter().getCount());
		assertEquals(0, classes.getCount());
		// the classes of a type tapped before back are not added to those of the next type
		ListView typeList = types.findViewById(R.id.trainningclasslistview);
		shadowOf(typeList).clickFirstItemContainingText("专题培训");
		types.findViewById(R.id.chapterinfoback_bt3).performClick();
		shadowOf(typeList).clickFirstItemContainingText("大讲堂");
		// Joins every class-loading thread from both taps and only then runs what they posted.
		// This way the final count reflects all replies, not just the first.
		Screens.ended("GetTrainningClassInofThread");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, classes.getCount());
		assertTrue(visibleText(classes).contains("教育信息化大讲堂"));
	}

	@Test
	public void signsInByScanningTheClassQrCode() throws Exception {
		MainActivity main = Screens.logIn().get();
		// Prepares the replacement's state for class 2 through the app's own request class, which
		// answers "1".
		assertEquals("1", new UpdateTrainningStudentup(Screens.USER, "2").connect());
		main.findViewById(R.id.signinLayout).performClick();
		MipcaActivityCapture scan = Screens.next(main, MipcaActivityCapture.class).get();
		SurfaceView preview = scan.findViewById(R.id.preview_view);
		// The fake surface holder does not call its callbacks itself. Each surfaceCreated is
		// invoked by hand so the activity opens the camera and starts the preview.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(preview.getHolder());
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		ShadowCamera device = shadowOf(camera);
		assertTrue(device.isPreviewing());

		// A 640×480 frame in the 4:2:0 layout: 307200 luminance bytes followed by 153600 chroma
		// bytes. It is filled with uniform grey 200 and neutral chroma 128, so it holds no code
		// and the scan must keep going.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 200);
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		device.invokePreviewCallback(frame.clone());
		camera.setOneShotPreviewCallback(null); // the frame uses up the one-shot callback
		// After a frame without a code, the activity must register a preview callback again.
		// Otherwise the second frame below would never be delivered.
		Screens.waitFor(() -> ReflectionHelpers.getField(device, "previewCallback") != null);
		assertFalse(scan.isFinishing());
		assertNull(ShadowToast.getLatestToast());

		BitMatrix code = new QRCodeWriter().encode("2", BarcodeFormat.QR_CODE, 240, 240); // class 2's code, in the middle of the frame
		// Writes module i at row i/240 and column i%240, offset by 120 rows and 200 columns. This
		// centres the code: (480-240)/2 = 120 and (640-240)/2 = 200. For example, i = 241 lands at
		// index 121*640+201 = 77641. Dark modules are 20 and light ones 200.
		for (int i = 0; i < 240 * 240; i++) frame[(i / 240 + 120) * 640 + i % 240 + 200] = (byte) (code.get(i % 240, i / 240) ? 20 : 200);
		device.invokePreviewCallback(frame);
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertTrue(scan.isFinishing());
		// After the scan has signed the user in to class 2, a direct sign-in for the same class is
		// expected to return "2".
		assertEquals("2", new UserSignIn(Screens.DEVICE, "2", Screens.USER, "2024-08-10 09:00:00").connect());
	}

	@Test
	public void trainingUserIdComesFromTheTrainingBackEnd() {
		// The assertion lives in trainee(), which times out unless the training id and code
		// arrive.
		trainee();
	}

	@Test
	public void votesOnceForAPreClassCourse() {
		MainActivity main = trainee();
		main.findViewById(R.id.personLayout).performClick();
		// The personal page's views appear only after the click is handled, so the test waits for
		// the sign-up entry before tapping it.
		Screens.waitFor(() -> main.findViewById(R.id.more_signupLl) != null);
		main.findViewById(R.id.more_signupLl).performClick();
		PrepareCourseActivity prepare = Screens.next(main, PrepareCourseActivity.class).get();
		ListView list = filled(prepare, R.id.prepareclassLv, 3);
		assertTrue(visibleText(list).contains("课堂管理策略\n王立新"));
		View row = list.getChildAt(0);
		row.findViewById(R.id.prepareLl).performClick();
		assertTrue(visibleText(row).contains("下期开课，欢迎投票"));
		assertEquals("投票成功！", tap(row.findViewById(R.id.prepareclassVoteIv)));
		assertEquals(R.drawable.ico_voted, badge(row, R.id.prepareclassVoteIv));
		// Rows 0 and 1 both show the voted badge after the single vote on row 0, and row 2 shows
		// vote_over. The direct calls below then confirm that user 101 cannot vote twice, while
		// user 102 gets code 1.
		assertEquals(R.drawable.ico_voted, badge(list.getChildAt(1), R.id.prepareclassVoteIv));
		assertEquals(R.drawable.vote_over, badge(list.getChildAt(2), R.id.prepareclassVoteIv));
		assertEquals("已投票", new PrepareClassVote("101", 11).connect().optString("msg"));
		assertEquals(1, new PrepareClassVote("102", 11).connect().optInt("code"));
		// with one course a page, a page that fails to load is asked for again at the next scroll
		ReflectionHelpers.setField(prepare, "rows", 1);
		Screens.serverDown(() -> {
			Screens.scrolledToEnd(list);
			Screens.ended("AddGetPrepareClassListThread");
			return null;
		});
		Screens.scrolledToEnd(list);
		// The first scroll fails against the closed port. The second adds exactly one row, taking
		// the count from 3 to 4, and that row must match row 1's text, which is the course the
		// retried one-course page carries.
		Screens.waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(visibleText(list.getAdapter().getView(1, null, list)), visibleText(list.getAdapter().getView(3, null, list)));
	}

	@Test
	public void trainingTabListsNewAndMyClassesAndSignsUp() {
		MainActivity main = trainee();
		main.goMyTrainingTab();
		ListView fresh = filled(main, R.id.trainingclass_listview, 4);
		assertEquals(View.VISIBLE, main.findViewById(R.id.pxRl).getVisibility());
		assertTrue(visibleText(fresh).contains("心理健康教育专题班\n2024-10-08\n 至 \n2099-12-31"));
		// Row 3 starts with the now_signup badge. The tap must both show the pending-review toast
		// and switch the badge to checking.
		assertEquals(R.drawable.now_signup, badge(fresh.getChildAt(3), R.id.classSignIv));
		assertEquals("已报名，信息等待审核", tap(fresh.getChildAt(3).findViewById(R.id.classSignIv)));
		assertEquals(R.drawable.checking, badge(fresh.getChildAt(3), R.id.classSignIv));
		assertEquals("已报名", new NowSignUp("101", 4).connect().optString("msg"));
		// with one class a page, a scroll while offline skips no page
		ReflectionHelpers.setField(main.getmTrainingFragment(), "rows", 1);
		// Scrolling with no active network must not advance the page. The online scroll then
		// raises the count from 4 to 5 with a row matching row 1.
		Screens.offline(() -> Screens.scrolledToEnd(fresh));
		Screens.scrolledToEnd(fresh);
		Screens.waitFor(() -> fresh.getAdapter().getCount() == 5);
		assertEquals(visibleText(fresh.getAdapter().getView(1, null, fresh)), visibleText(fresh.getAdapter().getView(4, null, fresh)));

		// The "my classes" tab shows one current class, and finishclassRl switches it to the two
		// finished ones.
		main.findViewById(R.id.myClassTv).performClick();
		assertTrue(visibleText(filled(main, R.id.myclass_listview, 1)).contains("信息技术应用能力提升班"));
		main.findViewById(R.id.finishclassRl).performClick();
		ListView finished = filled(main, R.id.myclass_listview, 2);
		assertTrue(visibleText(finished).contains("2024年骨干教师培训班"));
	}

	@Test
	public void classCoursesTakeVotesAndOpenComments() {
		MainActivity main = trainee();
		main.goMyTrainingTab();
		shadowOf(filled(main, R.id.trainingclass_listview, 4)).clickFirstItemContainingText("2024年骨干教师培训班");
		TrainingClassCourseActivity courses = Screens.next(main, TrainingClassCourseActivity.class).get();
		ListView list = filled(courses, R.id.trainingclasscourseLv, 2);
		assertTrue(visibleText(list).contains("课程名:课堂教学改革\n分类：必修\n老师：王立新"));
		assertEquals("投票成功！", tap(list.getChildAt(0).findViewById(R.id.trainingclasscourseVote)));
		// getView with no recycled view builds a fresh row from the adapter's data. This checks
		// that the vote was stored there and not only drawn on the tapped row.
		assertEquals(R.drawable.ico_voted, badge(list.getAdapter().getView(0, null, list), R.id.trainingclasscourseVote));
		assertEquals("已投票", new TrainingClassCourseVote("101", 1, 1).connect().optString("msg"));

		list.getChildAt(1).findViewById(R.id.trainingclasscourseComments).performClick();
		// The comments page is started from the application context rather than the main screen,
		// so its intent is read from the application's shadow instead of through Screens.next.
		Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		assertEquals("课程评论", ((TextView) html.findViewById(R.id.titletext)).getText().toString());
		// The web view must load the comment page for the course in row 1, whose id is 2, on the
		// replacement's address.
		assertEquals(backend.address() + "/article/padcomment.aspx?corID=2", shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
