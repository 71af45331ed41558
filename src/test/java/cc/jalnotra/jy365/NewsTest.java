/*
 * Walks the news, help, notice, comment and daily-study screens, checking the rows they show, the
 * pages they open, and how they page and fail. The helpers read lists through their adapters.
 * filled waits until a list exists with an exact row count, and rows joins the visible text of
 * every adapter row. tap clicks a freshly built row view, and open taps an article and reads the
 * title and loaded address of the page that starts. page builds the address a page is expected to
 * load from the back end's base address. Screens.offline and Screens.serverDown wrap steps that
 * must fail, so the tests can check that a failed load skips no page and leaves no stale rows.
 */
package cc.jalnotra.jy365;

import static cc.jalnotra.jy365.Screens.next;
import static cc.jalnotra.jy365.Screens.scrolledToEnd;
import static cc.jalnotra.jy365.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import cc.jalnotra.jy365.activity.*;
import cc.jalnotra.jy365.appinterface.GetArticleInfoLists;
import cc.jalnotra.jy365.appinterface.ShouyeLunbos;
import cc.jalnotra.jy365.util.SystemSetting;
import com.jy365.zhengzhou.R;
import java.io.File;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** News by channel and search, help pages, notices, comments and daily study, against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends BackendTest {
	/**
	 * Waits until the view exists and its adapter holds exactly count rows; a list short of count
	 * or past it keeps the condition false.
	 */
	private static ListView filled(Activity a, int id, int count) {
		waitFor(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getAdapter().getCount() == count);
		return a.findViewById(id);
	}

	/**
	 * Each row is built with a null convertView, so every adapter row is rendered and not only
	 * those on screen. Each ">" that ends a line is dropped with its line break, so "a>\nb"
	 * becomes "ab".
	 */
	private static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			text.append(Screens.visibleText(list.getAdapter().getView(i, null, list)).replace(">\n", ""));
		}
		return text.toString();
	}

	/**
	 * Clicks a row view built outside the list, which fires the row's own click listener rather
	 * than the ListView's item click.
	 */
	private static void tap(ListView list, int row) {
		list.getAdapter().getView(row, null, list).performClick();
	}

	private static String loaded(Activity a, int web) {
		return shadowOf((WebView) a.findViewById(web)).getLastLoadedUrl();
	}

	/** Taps an article row and tells the title and the address of the page that opens. */
	private static String open(Activity from, ListView list, int row, Class<? extends HtmlActivity> type) {
		// performItemClick goes through the ListView's OnItemClickListener, unlike tap, and row is
		// passed both as the position and as the id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// next yields the activity the tap started, so the title and web view read here belong to
		// the new page.
		Activity html = next(from, type).get();
		return html.<TextView>findViewById(R.id.titletext).getText() + " " + loaded(html, R.id.webview);
	}

	private static String page(String kind, int id) {
		// For example, kind "article" and id 8 give the base address followed by
		// /article/padarticle.aspx?id=8.
		return backend.address() + "/article/pad" + kind + ".aspx?id=" + id;
	}

	private static <T extends Activity> T start(Class<T> type, Intent extras) {
		// The intent's class is set here, so callers pass only the extras.
		return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** Logs in, opens the news row and taps the given root channel. */
	private static MainActivity channel(int row) {
		MainActivity main = Screens.logIn().get();
		main.findViewById(R.id.newsLayout).performClick();
		// The news tab lists exactly six root channels in this order, and the row indexes used in
		// the tests count from the first.
		ListView channels = filled(main, R.id.infochannel_listview, 6);
		assertEquals("经验交流\n优秀学员风采\n单位风采\n政策法规\n工作动态\n在线帮助\n", rows(channels));
		tap(channels, row);
		return main;
	}

	@Test
	public void listsTheChannelsAndOpensAnArticle() {
		// Root row 3 has two sub-channels, which replace the roots in the same list view.
		MainActivity main = channel(3);
		assertEquals("国家政策\n地方法规\n", rows(filled(main, R.id.infochannel_listview, 2)));
		// back from a sub-channel's articles lists the sub-channels again
		tap(filled(main, R.id.infochannel_listview, 2), 0);
		filled(main, R.id.infomation_listview, 1);
		// Each tap on courselibaraybackhome_bt steps back one level: first from the articles to
		// the sub-channels, then to the six roots.
		main.findViewById(R.id.courselibaraybackhome_bt).performClick();
		assertEquals("国家政策\n地方法规\n", rows(filled(main, R.id.infochannel_listview, 2)));
		main.findViewById(R.id.courselibaraybackhome_bt).performClick();
		tap(filled(main, R.id.infochannel_listview, 6), 4);
		ListView articles = filled(main, R.id.infomation_listview, 3);
		assertTrue(rows(articles).startsWith("网络学习平台升级完成\n信息中心\n2024-07-01\n暑期教师研修活动启动"));
		// The first row's picture is saved under the image download folder before the article is
		// opened.
		waitFor(() -> new File(SystemSetting.GetCqDownImage(), "news2.jpg").exists());
		assertEquals("资讯 " + page("article", 8), open(main, articles, 0, HtmlActivity.class));
	}

	@Test
	public void pagingLoadsTheNextPageOfTheChosenChannel() throws Exception {
		// The first page of channel 0 holds twenty articles.
		ListView articles = filled(channel(0), R.id.infomation_listview, 20);
		// a row that showed a picture and is reused for an article without one shows none
		waitFor(() -> new File(SystemSetting.GetCqDownImage(), "news1.jpg").exists());
		View pictured = articles.getAdapter().getView(0, null, articles);
		assertTrue(rows(articles).startsWith("班主任工作经验分享\n"));
		assertNotNull(pictured.<ImageView>findViewById(R.id.infoImageIv).getDrawable());
		// Passing the pictured row as convertView makes the adapter reuse it. Row 1 has no
		// picture, so the assertion checks that the image was cleared rather than left over from
		// row 0.
		View reused = articles.getAdapter().getView(1, pictured, articles);
		assertNull(reused.<ImageView>findViewById(R.id.infoImageIv).getDrawable());
		// a scroll while offline loads nothing and skips no page
		Screens.offline(() -> scrolledToEnd(articles));
		scrolledToEnd(articles);
		// A total of 22 means only the second page, with its two rows, was added, so the offline
		// attempt used up no page.
		waitFor(() -> articles.getAdapter().getCount() == 22);
		assertTrue(rows(articles).endsWith("教学经验交流第1期\n教研室\n2024-04-01\n"));
		// the carousel's request keeps the articles that have no image
		assertEquals(20, new ShouyeLunbos(20, 1, "经验交流", Screens.USER).connect().size());
	}

	@Test
	public void searchesTheChosenChannel() {
		MainActivity main = channel(0);
		filled(main, R.id.infomation_listview, 20);
		// The search screen opened from here names the chosen channel in its heading.
		main.findViewById(R.id.searchIv).performClick();
		SearchListActivity search = next(main, SearchListActivity.class).get();
		assertEquals("资讯", search.<TextView>findViewById(R.id.serachTv).getText().toString());
		search.<EditText>findViewById(R.id.serachResultTv).setText("班主任");
		search.findViewById(R.id.searchBt).performClick();
		// The word matches a single row, and that row opens article 1.
		assertEquals("资讯 " + page("article", 1), open(search, filled(search, R.id.searchinfomation_listview, 1), 0, HtmlActivity.class));
		// a scroll while offline loads nothing and skips no page
		search.<EditText>findViewById(R.id.serachResultTv).setText("");
		// An empty word lists the whole channel, giving the same twenty-row first page as the
		// channel list.
		search.findViewById(R.id.searchBt).performClick();
		ListView all = filled(search, R.id.searchinfomation_listview, 20);
		Screens.offline(() -> scrolledToEnd(all));
		scrolledToEnd(all);
		filled(search, R.id.searchinfomation_listview, 22);
	}

	@Test
	public void listsHelpArticlesAndOpensTheFaq() throws Exception {
		MainActivity main = Screens.logIn().get();
		main.findViewById(R.id.newsLayout).performClick();
		filled(main, R.id.infochannel_listview, 6);
		// The help tab is tapped only after the channel list has loaded.
		main.findViewById(R.id.onlinehelpLayout).performClick();
		ListView help = filled(main, R.id.onlinehelp_listview, 2);
		assertTrue(rows(help).startsWith("使用帮助"));
		assertEquals("资讯 " + page("article", 955), open(main, help, 0, HtmlActivity.class));
		// The FAQ is reached by a second route, the personal centre's help row, which is expected
		// to load article 279.
		main.findViewById(R.id.newsLayout).performClick();
		filled(main, R.id.infochannel_listview, 6);
		main.findViewById(R.id.personLayout).performClick();
		waitFor(() -> main.findViewById(R.id.more_helpLl) != null);
		main.findViewById(R.id.more_helpLl).performClick();
		String faq = loaded(next(main, HtmlActivity.class).get(), R.id.webview);
		assertEquals(page("article", 279), faq);
		// Fetches the FAQ address from the running back end and decodes the bytes as UTF-8, to
		// check that the page text is really served.
		assertTrue(new String(new URL(faq).openStream().readAllBytes(), "UTF-8").contains("忘记密码怎么办"));
	}

	@Test
	public void listsPublicAndPersonalNoticesAndOpensOne() {
		MainActivity main = Screens.logIn().get();
		main.findViewById(R.id.noticeLayout).performClick();
		NoticeActivity notices = next(main, NoticeActivity.class).get();
		ListView list = filled(notices, R.id.noticeListView, 3);
		assertTrue(rows(list).startsWith("暑期研修报名通知\n来源:培训中心\n时间:2024-06-18\n平台维护公告"));
		// The personal tab refills the same ListView, so list still refers to it afterwards.
		notices.findViewById(R.id.personalnoticeRl).performClick();
		filled(notices, R.id.noticeListView, 1);
		assertEquals("通知公告 " + page("notice", 4), open(notices, list, 0, HtmlActivity.class));
		// two taps on a tab empty the list at once and show its notices once
		notices.findViewById(R.id.noticeRl).performClick();
		// After two quick taps on the public tab, the list is empty at once. Only after the
		// loading thread ends and the main looper runs does it show three notices, not six.
		notices.findViewById(R.id.noticeRl).performClick();
		assertEquals(0, list.getCount());
		// Waits on the notice loader thread by name before the main looper is idled, so its posted
		// result is applied before the count is taken.
		Screens.ended("GetNoticeInfoListThread");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getCount());
	}

	/** Searches from searchIv for a word with the given number of matches, then for one with none. */
	private static void searchTwice(MainActivity main, int list, String word, int count) {
		main.findViewById(R.id.searchIv).performClick();
		SearchListActivity search = next(main, SearchListActivity.class).get();
		ListView found = search.findViewById(list);
		for (String w : new String[] {word, "物理"}) {
			search.<EditText>findViewById(R.id.serachResultTv).setText(w);
			search.findViewById(R.id.searchBt).performClick();
			int rows = w.equals(word) ? count : 0;
			// The expected count is copied into an effectively final local, so the lambda can read
			// it.
			waitFor(() -> found.getCount() == rows);
		}
		// getCount counts adapter rows and getChildCount the views on screen. The last wait checks
		// that no view from the first answer is still shown.
		waitFor(() -> found.getChildCount() == 0);
	}

	@Test
	public void anEmptyAnswerAfterRowsLeavesNoRowOnScreen() {
		MainActivity main = Screens.logIn("wangwu", "Passw0rd3").get();
		main.findViewById(R.id.courselibraryLayout).performClick();
		waitFor(() -> main.findViewById(R.id.courselibaraychannel_listview) != null);
		// Each search is started from the tab that is showing, so the course, book and news
		// searches each get the same check.
		searchTwice(main, R.id.searchcourse_listview, "安全", 2);
		main.findViewById(R.id.trainLayout).performClick();
		filled(main, R.id.book_listview, 20);
		searchTwice(main, R.id.searchbook_listview, "教师", 3);
		main.findViewById(R.id.newsLayout).performClick();
		tap(filled(main, R.id.infochannel_listview, 6), 0);
		filled(main, R.id.infomation_listview, 20);
		searchTwice(main, R.id.searchinfomation_listview, "第2", 3);
		main.findViewById(R.id.noticeLayout).performClick();
		NoticeActivity notices = next(main, NoticeActivity.class).get();
		ListView list = filled(notices, R.id.noticeListView, 3);
		notices.findViewById(R.id.personalnoticeRl).performClick();
		// This user's personal tab is expected to be empty, so the switch must leave neither rows
		// nor views.
		waitFor(() -> list.getCount() == 0 && list.getChildCount() == 0);
	}

	@Test
	public void showsANoticeContent() {
		// MessageActivity takes the notice's id and title as extras and shows the content through
		// loadDataWithBaseURL, not through a URL.
		MessageActivity message = start(MessageActivity.class, new Intent().putExtra("noticeId", 2).putExtra("noticeTitle", "平台维护公告"));
		ShadowWebView web = shadowOf((WebView) message.findViewById(R.id.messageTextView));
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("平台将于周六晚进行维护"));
		assertTrue(Screens.visibleText(message.getWindow().getDecorView()).contains("通知公告\n平台维护公告"));
	}

	@Test
	public void listsTheRepliesOfAThreadPageByPage() throws Exception {
		// Thread 1 has two replies. Thread 2 shows five a page, so the first scroll reaches 10 and
		// the second 11.
		Activity comments = start(InfoCommentsActivity.class, new Intent().putExtra("pid", "1"));
		assertTrue(rows(filled(comments, R.id.infocommentsListView, 2)).startsWith("李四\n2024-05-02 10:00:00\n多让学生动手。"));
		ListView replies = filled(start(InfoCommentsActivity.class, new Intent().putExtra("pid", "2")), R.id.infocommentsListView, 5);
		scrolledToEnd(replies);
		waitFor(() -> replies.getAdapter().getCount() == 10);
		scrolledToEnd(replies);
		waitFor(() -> replies.getAdapter().getCount() == 11);
		assertEquals(5, new GetArticleInfoLists(2, 0, 1, 2, 5).connect().size());
	}

	@Test
	public void dailyStudyOpensItsVideoAndPages() {
		// Type "2" lists items that open StudyPlayerActivity, while type "1" lists items that open
		// Html2Activity.
		StudyActivity study = start(StudyActivity.class, new Intent().putExtra("type", "2"));
		ListView list = filled(study, R.id.listview_study, 1);
		assertEquals("每日一学：课堂提问的艺术\n", rows(list));
		tap(list, 0);
		StudyPlayerActivity player = next(study, StudyPlayerActivity.class).get();
		assertEquals(page("article", 20), loaded(player, R.id.webview1));
		// The screenshot is loaded in the background, so the wait is on its drawable.
		waitFor(() -> player.<ImageView>findViewById(R.id.imageView_Screenshot).getDrawable() != null);
		// The play button hands the video to another app with an ACTION_VIEW intent of type
		// video/mp4.
		player.findViewById(R.id.imageView_Play).performClick();
		Intent video = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " video/mp4 " + backend.address() + "/media/lesson.mp4",
				video.getAction() + " " + video.getType() + " " + video.getData());

		StudyActivity pictures = start(StudyActivity.class, new Intent().putExtra("type", "1"));
		ListView items = filled(pictures, R.id.listview_study, 1);
		assertEquals("每日一学：高效备课五步法\n", rows(items));
		tap(items, 0);
		assertEquals(page("article", 21), loaded(next(pictures, Html2Activity.class).get(), R.id.webview));

		// a tab that can't be fetched leaves no row of the one before
		ShadowToast.reset();
		// The block returns null because serverDown's block yields a value; elsewhere that value
		// is a screen.
		Screens.serverDown(() -> {
			study.findViewById(R.id.button_history).performClick();
			waitFor(() -> "暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
			return null;
		});
		// The history tab could not be fetched, so the list that held the type "2" row must now
		// show neither rows nor views.
		waitFor(() -> list.getCount() == 0 && list.getChildCount() == 0);
	}
}
