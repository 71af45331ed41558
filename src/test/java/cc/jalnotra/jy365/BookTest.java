/*
 * Exercises the e-book screens on the shared back end through four helpers that build on each
 * other. books opens the book tab and waits for a given row count, and search goes on from there
 * to the search screen. chapters taps a book and waits for its chapter list, and read taps a
 * chapter and returns the reader's visible text. Lists load 20 rows at a time, and selecting row
 * 19 asks for the next page, so 20 becomes 22. Each reading leaves only the tapped chapter's file
 * in the app's files folder.
 */
package cc.jalnotra.jy365;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import cc.jalnotra.jy365.activity.ChapterInfoActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.SearchListActivity;
import com.jy365.zhengzhou.R;
import com.kaixinbook.Read;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** E-books: the paged list, a chapter in the reader stand-in, search, against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class BookTest extends BackendTest {
	/**
	 * The texts the reader shows for the first and second chapter of the first book, with their
	 * blank lines.
	 */
	static final String FIRST = "\n教师的专业素养包括知识、能力和品格。\n\n本章讲述其内涵。\n\n", SECOND = "\n教学能力在实践中不断提升。\n\n";
	@Test
	public void listsTheBooksAndPagesOnScroll() {
		MainActivity main = Screens.logIn().get();
		ListView list = books(main, 20);
		assertEquals("电子书", ((TextView) main.findViewById(R.id.commonTitle_tv)).getText().toString());
		assertTrue(Screens.visibleText(list).startsWith("教师专业发展读本\n现代教育技术\n班主任工作艺术\n"));
		// a scroll while offline loads nothing and skips no page
		Screens.offline(() -> {
			// Row 19 is the last row of the first page. Selecting it while offline must only raise
			// the no-network toast.
			list.setSelection(19);
			shadowOf(Looper.getMainLooper()).idle();
		});
		assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		// Online, the same selection loads the next page, which holds the last 2 books: 20 + 2 =
		// 22.
		list.setSelection(19);
		Screens.waitFor(() -> list.getCount() == 22);
	}

	@Test
	public void readsAChapterInTheReader() {
		MainActivity main = Screens.logIn().get();
		// Opens book 0 and waits for its 3 chapters.
		ChapterInfoActivity chapters = chapters(main, books(main, 20), 0, 3);
		assertTrue(Screens.visibleText(chapters.getWindow().getDecorView())
				.contains("第一章 教师的专业素养\n第二章 教学能力的提升\n第三章 教育科研入门\n"));
		assertEquals(FIRST, read(chapters, 0, "111.txt"));
		// another chapter's file replaces it; the same chapter again opens the cached file
		assertEquals(SECOND, read(chapters, 1, "121.txt"));
		assertEquals(SECOND, read(chapters, 1, "121.txt"));
	}

	@Test
	public void searchesBooksByATitleWord() {
		MainActivity main = Screens.logIn().get();
		// The word 心理 matches 2 titles.
		ListView found = search(main, "心理", 2);
		assertEquals("教育心理学概论\n学生心理健康指导\n", Screens.visibleText(found));
		// The search list's context is the search screen, so that screen is the one expected to
		// start the chapter screen.
		ChapterInfoActivity chapters = chapters((Activity) found.getContext(), found, 0, 1);
		assertTrue(Screens.visibleText(chapters.getWindow().getDecorView()).contains("第一章 学习动机"));
		assertEquals("动机推动学习。\n兴趣是最好的老师。\n", read(chapters, 0, "511.txt"));
	}

	@Test
	public void anEmptySearchWarnsAndPagesThroughEveryBook() {
		// An empty word still lists the first 20 books, and it shows the warning toast as well.
		ListView found = search(Screens.logIn().get(), "", 20);
		assertEquals("请输入要查询的内容", ShadowToast.getTextOfLatestToast());
		// a scroll while offline loads nothing and skips no page
		Screens.offline(() -> {
			found.setSelection(19);
			shadowOf(Looper.getMainLooper()).idle();
		});
		found.setSelection(19);
		Screens.waitFor(() -> found.getCount() == 22);
	}

	@Test
	public void withoutServerOrNetworkNothingIsShown() throws Exception {
		MainActivity main = Screens.logIn().get();
		ChapterInfoActivity chapters = chapters(main, books(main, 20), 0, 3);
		// With the back end stopped, the chapter fetch fails and the reader shows its empty text.
		// The finally block restarts the back end and reassigns the static field, so later tests
		// in the class have a server.
		backend.stop();
		try {
			assertEquals("暂无内容\n", read(chapters, 0, "111.txt"));
		} finally {
			backend = Screens.startBackend();
		}
		MainActivity offline = Screens.logIn().get();
		// Clearing the active network makes the book tab load nothing and raise the no-network
		// toast.
		shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListView list = books(offline, 0);
		assertEquals(0, list.getCount());
		assertEquals(offline.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}

	private static ListView books(MainActivity main, int count) {
		// The train tab is the one that holds the book list.
		main.findViewById(R.id.trainLayout).performClick();
		Screens.waitFor(() -> main.findViewById(R.id.book_listview) != null);
		ListView list = main.findViewById(R.id.book_listview);
		// The rows arrive after the click, so the count is awaited rather than read at once.
		Screens.waitFor(() -> list.getCount() == count);
		return list;
	}

	private static ListView search(MainActivity main, String word, int count) {
		books(main, 20);
		main.findViewById(R.id.searchIv).performClick();
		SearchListActivity search = Screens.next(main, SearchListActivity.class).get();
		assertEquals("电子书", ((TextView) search.findViewById(R.id.serachTv)).getText().toString());
		((EditText) search.findViewById(R.id.serachResultTv)).setText(word);
		search.findViewById(R.id.searchBt).performClick();
		ListView found = search.findViewById(R.id.searchbook_listview);
		Screens.waitFor(() -> found.getCount() == count);
		return found;
	}

	private static ChapterInfoActivity chapters(Activity from, ListView books, int row, int count) {
		// Clicks the item with no view; the position and the id are both the row index.
		books.performItemClick(null, row, row);
		ChapterInfoActivity chapters = Screens.next(from, ChapterInfoActivity.class).get();
		ListView list = chapters.findViewById(R.id.chapter_listview);
		Screens.waitFor(() -> list.getCount() == count);
		return chapters;
	}

	/** Taps a chapter and returns what the reader it opens shows; the files folder then holds only that chapter. */
	private static String read(ChapterInfoActivity chapters, int row, String file) {
		((ListView) chapters.findViewById(R.id.chapter_listview)).performItemClick(null, row, row);
		// Waits for the reader's start. The files folder is checked right after it, so the chapter
		// file must be written by then.
		Screens.waitFor(() -> shadowOf(chapters).peekNextStartedActivity() != null);
		Read read = Screens.next(chapters, Read.class).get();
		// Exactly one file, named for the chapter, must remain, which shows that any earlier
		// chapter's file was removed.
		assertArrayEquals(new String[] {file}, chapters.getFilesDir().list());
		return Screens.visibleText(read.getWindow().getDecorView());
	}
}
