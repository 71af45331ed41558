/*
 * Covers the course parts of the main screen on the shared back end, mostly through the helpers at
 * the end. open clicks a control and waits for a view, and search fills the search box and returns
 * its result list. tap and row find a visible row by its first line, scrollToEnd selects the last
 * row to ask for the next page, and played takes the video-page intent that a course tap starts.
 * failedLookup points the app at an unreachable server through the jy365.server property while the
 * lookup from a tap runs, then restores it. This lets tests show that a failed lookup starts no
 * video page. Lists load 20 rows per page.
 */
package cc.jalnotra.jy365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import backend.Backend;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.SearchListActivity;
import cc.jalnotra.jy365.activity.VideoDetailActivity;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import com.jy365.zhengzhou.R;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home dashboard, newest courses, course library, course search, my courses and the older home page. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest extends BackendTest {
	@Test
	public void homeShowsBannerNewestCoursesClassesAndTheUser() {
		// Records the AnimThread threads present before login, so the banner's own thread can be
		// told apart from any left by earlier tests.
		Set<Thread> earlier = Screens.threads("AnimThread");
		MainActivity main = Screens.logIn().get();
		// Waits until the greeting, a notice, a course title and the loaded article image are all
		// on the home page.
		Screens.waitFor(() -> text(main).contains("张三，欢迎您！") && text(main).contains("网络学习平台升级完成")
				&& text(main).contains("公文写作规范") && main.findViewById(R.id.article_iv) != null
				&& ((ImageView) main.findViewById(R.id.article_iv)).getDrawable() != null);
		main.findViewById(R.id.dajiangtang_bt).performClick();
		// The lecture tab lists 2 entries, and the newest-class tab lists 4.
		Screens.waitFor(() -> list(main, R.id.dajiangtang_listview).getCount() == 2 && text(main).contains("教育信息化大讲堂"));
		main.findViewById(R.id.newclass_bt).performClick();
		Screens.waitFor(() -> list(main, R.id.newclass_listview).getCount() == 4);
		main.findViewById(R.id.newtitle_tv).performClick();
		shadowOf(list(main, R.id.newcourse_listview)).performItemClick(0);
		// The first row of the newest courses is course C1011.
		assertEquals("C1011", played(main).getStringExtra("courseId"));
		// a lookup that fails opens nothing, not the course tapped before
		failedLookup(() -> shadowOf(list(main, R.id.newcourse_listview)).performItemClick(1));
		assertNull(shadowOf(main).getNextStartedActivity());
		// toPlayPage takes the course id directly and goes through the same lookup as a tap.
		main.toPlayPage("C1011");
		assertEquals("C1011", played(main).getStringExtra("courseId"));
		failedLookup(() -> main.toPlayPage("C1009"));
		assertNull(shadowOf(main).getNextStartedActivity());
		// the banner stops turning once the home page is left
		assertFalse(earlier.containsAll(Screens.threads("AnimThread")));
		main.findViewById(R.id.examLayout).performClick();
		// Leaving for the exam tab must end every AnimThread that was not there before login.
		Screens.waitFor(() -> earlier.containsAll(Screens.threads("AnimThread")));
	}

	/**
	 * Taps with the server unreachable until the lookup that the tap starts has failed, then runs
	 * what it posted with the server back, as when the network drops for a moment.
	 */
	private static void failedLookup(Runnable tap) {
		// The current address is kept so that the finally block can put it back.
		String server = System.getProperty("jy365.server");
		// Loopback port 1 is used as the address, and the lookup's connection there fails.
		System.setProperty("jy365.server", "http://127.0.0.1:1");
		try {
			tap.run();
			// Keeps the bad address set until the lookup thread is gone, checking every 20 ms for
			// at most 60 seconds. Restoring the address earlier could let the lookup succeed.
			for (long end = System.currentTimeMillis() + 60000; lookupRunning() && System.currentTimeMillis() < end; ) {
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		} finally {
			System.setProperty("jy365.server", server);
		}
		// Twice waits for no lookup thread to be left and then idles the main looper. This runs
		// what the failure handed to the main thread, and whatever that in turn queued, before the
		// caller checks that nothing started.
		for (int i = 0; i < 2; i++) {
			Screens.waitFor(() -> !lookupRunning());
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static boolean lookupRunning() {
		// The lookup counts as running while any thread named getCourseInfoThreads exists.
		return !Screens.threads("getCourseInfoThreads").isEmpty();
	}

	@Test
	public void moreNewCoursesPageUntilTheListEnds() {
		MainActivity main = Screens.logIn().get();
		ListView more = open(main, R.id.more_bt, R.id.morenewcourselistview);
		// The more-courses list first shows one page of 20.
		Screens.waitFor(() -> more.getCount() == 20);
		// a scroll while offline loads nothing and skips no page
		Screens.offline(() -> scrollToEnd(more));
		assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		scrollToEnd(more);
		// The second page adds 11 rows (20 + 11 = 31). A further scroll adds nothing because the
		// list has ended.
		Screens.waitFor(() -> more.getCount() == 31);
		scrollToEnd(more);
		assertEquals(31, more.getCount());
		// The row whose text holds 综合素养讲座第1讲 is course C2001.
		shadowOf(more).clickFirstItemContainingText("综合素养讲座第1讲");
		assertEquals("C2001", played(main).getStringExtra("courseId"));
		// a lookup that fails opens nothing, not the course tapped before
		failedLookup(() -> shadowOf(more).clickFirstItemContainingText("综合素养讲座第2讲"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void courseLibraryShowsTheChannelTreeAndPagesACourseList() {
		MainActivity main = Screens.logIn().get();
		// The channel tree starts with 3 top-level channels, and the course list sits on the same
		// screen.
		ListView channels = open(main, R.id.courselibraryLayout, R.id.courselibaraychannel_listview);
		ListView courses = list(main, R.id.courseinfoList_listview);
		Screens.waitFor(() -> channels.getCount() == 3);
		// Tapping a channel expands its sub-channels within the same list.
		tap(channels, "政治理论");
		assertTrue(text(channels).contains("党史学习") && text(channels).contains("理论前沿"));
		tap(channels, "党史学习");
		Screens.waitFor(() -> courses.getCount() == 2 && text(courses).contains("中国共产党历史概要"));
		// Two taps on the back control leave the sub-channels, so the top-level 综合素养 row is on
		// screen again.
		main.findViewById(R.id.courselibaraybackhome_bt).performClick();
		main.findViewById(R.id.courselibaraybackhome_bt).performClick();
		tap(channels, "综合素养");
		// 综合素养 fills one page of 20 courses and shows its name as the heading.
		Screens.waitFor(() -> courses.getCount() == 20 && text(main).contains("综合素养\n"));
		Screens.offline(() -> scrollToEnd(courses));
		scrollToEnd(courses);
		// The offline scroll skipped no page, so the online one adds the remaining 2 (20 + 2 =
		// 22).
		Screens.waitFor(() -> courses.getCount() == 22);
		scrollToEnd(courses);
		tap(courses, "综合素养讲座第20讲");
		assertEquals("C2020", played(main).getStringExtra("courseId"));
	}

	@Test
	public void searchListsMatchingCoursesOnEveryPage() {
		SearchListActivity search = openSearch();
		assertTrue(text(search).contains("课程搜索"));
		ListView found = search(search, "讲座");
		// The word 讲座 fills a first page of 20 matches.
		Screens.waitFor(() -> found.getCount() == 20 && text(found).contains("新时代理论专题讲座"));
		// a scroll while offline loads nothing and skips no page
		Screens.offline(() -> scrollToEnd(found));
		scrollToEnd(found);
		// The second page holds one more match, making 21.
		Screens.waitFor(() -> found.getCount() == 21);
		scrollToEnd(found);
		tap(found, "综合素养讲座第20讲");
		assertEquals("C2020", played(search).getStringExtra("courseId"));
		// a lookup that fails opens nothing, not the course tapped before
		failedLookup(() -> row(found, "综合素养讲座第19讲").performClick());
		assertNull(shadowOf(search).getNextStartedActivity());
		// the same through the list's own item click
		shadowOf(found).performItemClick(0);
		played(search);
		failedLookup(() -> shadowOf(found).performItemClick(1));
		assertNull(shadowOf(search).getNextStartedActivity());
		// a new search empties the list at once, and a page of the search before that lands later is not added
		search(search, "讲座");
		search(search, "安全");
		assertEquals(0, found.getCount());
		// Once the list thread has ended and the looper is idle, only the 2 rows for 安全 are there,
		// so the late 讲座 page was dropped.
		Screens.ended("GetCourseInfoListThread");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, found.getCount());
	}

	@Test
	public void myCoursesShowBothListsWithTheirCountsAndResumeOne() {
		MainActivity main = Screens.logIn().get();
		ListView mine = open(main, R.id.myCourseLayout, R.id.mycourse_listview);
		// The learning tab shows its count of 2 and its two courses, and it shows nothing from the
		// finished list.
		Screens.waitFor(() -> text(main).contains("正在学习(2)") && text(main).contains("办公软件应用技巧")
				&& text(main).contains("新时代理论专题讲座") && !text(main).contains("中国共产党历史概要"));
		// Row 1 is course C1007, which resumes at the time node 000300.
		shadowOf(mine).performItemClick(1);
		Intent play = played(main);
		assertEquals("C1007", play.getStringExtra("courseId"));
		assertEquals("000300", play.getStringExtra("timeNode"));
		// Switches to the finished list, which also holds 2 courses.
		main.findViewById(R.id.finishcourseRl).performClick();
		Screens.waitFor(() -> text(main).contains("已完成(2)") && text(main).contains("中国共产党历史概要"));
	}

	@Test
	public void olderHomePageFillsFromTheSameCalls() {
		MainActivity main = Screens.logIn().get();
		((UserAllInfoApplication) main.getApplication()).setJumpSignId(1);
		open(main, R.id.myCourseLayout, R.id.mycoursebackhomne_bt);
		main.findViewById(R.id.mycoursebackhomne_bt).performClick();
		Screens.waitFor(() -> text(main).contains("公文写作规范") && text(main).contains("网络课堂教学设计"));
		// The older home page shows 3 banner indicator dots.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.ll_focus_indicator_container)).getChildCount());
		shadowOf((GridView) main.findViewById(R.id.onegridview)).performItemClick(0);
		assertEquals("C1011", played(main).getStringExtra("courseId"));
	}

	@Test
	public void emptyKeywordListsAllCoursesAndNoCoursesCountZero() {
		SearchListActivity search = openSearch();
		ShadowToast.reset();
		ListView found = search(search, "");
		Screens.waitFor(() -> found.getCount() == 20);
		assertEquals("请输入要查询的内容", ShadowToast.getTextOfLatestToast());

		// The user wangwu has no courses, so both counts must read 0.
		MainActivity main = Screens.logIn("wangwu", "Passw0rd3").get();
		// This route reaches my courses through the row on the personal tab.
		open(main, R.id.personLayout, R.id.more_courseLl);
		open(main, R.id.more_courseLl, R.id.mycourse_listview);
		Screens.waitFor(() -> text(main).contains("正在学习(0)"));
		main.findViewById(R.id.finishcourseRl).performClick();
		Screens.waitFor(() -> text(main).contains("已完成(0)"));
	}

	/**
	 * The view is returned as whatever type the caller assigns it to, so it is found again after
	 * the wait.
	 */
	private static <T extends View> T open(MainActivity main, int control, int view) {
		main.findViewById(control).performClick();
		Screens.waitFor(() -> main.findViewById(view) != null);
		return main.findViewById(view);
	}

	private static SearchListActivity openSearch() {
		MainActivity main = Screens.logIn().get();
		open(main, R.id.courselibraryLayout, R.id.courselibaraychannel_listview);
		main.findViewById(R.id.searchIv).performClick();
		return Screens.next(main, SearchListActivity.class).get();
	}

	private static ListView search(SearchListActivity search, String word) {
		((EditText) search.findViewById(R.id.serachResultTv)).setText(word);
		search.findViewById(R.id.searchBt).performClick();
		return list(search, R.id.searchcourse_listview);
	}

	private static ListView list(Activity a, int id) {
		return a.findViewById(id);
	}

	private static String text(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	private static String text(View v) {
		return Screens.visibleText(v);
	}

	/** Taps the row itself: these rows take their own clicks. */
	private static void tap(ListView l, String row) {
		// Idling first lets pending layout put the rows on screen. Idling afterwards runs what the
		// click queued.
		shadowOf(Looper.getMainLooper()).idle();
		row(l, row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row on screen whose text starts with the given line. */
	private static View row(ListView l, String row) {
		// Only the children on screen are searched, so a row scrolled out of view raises the
		// error.
		for (int i = 0; i < l.getChildCount(); i++) {
			// Adding the newline makes the whole first line match. For example, 综合素养讲座第1讲 then
			// does not match the row for 第10讲.
			if (text(l.getChildAt(i)).startsWith(row + "\n")) {
				return l.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + row);
	}

	private static void scrollToEnd(ListView l) {
		// Selecting the last row is what asks the list for its next page; the idle lets that
		// request start.
		l.setSelection(l.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The play page the activity started, once its course lookup came back. */
	private static Intent played(Activity from) {
		// The lookup finishes on another thread, so the started activity is awaited before it is
		// taken.
		Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
