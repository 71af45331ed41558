/*
 * Tests the exam tab and the exam screen on the shared back end. examList opens the tab and waits
 * for its 5 exams, and loaded waits until a question is shown. answer clicks the given views on
 * each question, moves on with the next control, then submits and returns the score dialog. score
 * wraps answer for an exam opened directly with a Time_Limit of 0. finished advances the clock in
 * half-second steps until the screen closes. The view constants name the choice controls used in
 * answer sheets.
 */
package cc.jalnotra.jy365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import cc.jalnotra.jy365.activity.ExamTimuActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.appinterface.GetExamInfoList;
import cc.jalnotra.jy365.data.ExamInfo;
import com.jy365.zhengzhou.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The exam list, taking an exam, its score and its submission, against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest extends BackendTest {
	/**
	 * A1 to C1 are the single-choice buttons, YES and NO the true-or-false buttons, and A to D the
	 * multiple-choice boxes. Each int[] in a sheet lists the views to click for one question.
	 */
	static final int A1 = R.id.danxuanOne, B1 = R.id.danxuanTwo, C1 = R.id.danxuanThree, YES = R.id.panduanRight,
			NO = R.id.panduanError, A = R.id.duoxuancheckBox1, B = R.id.duoxuancheckBox2, C = R.id.duoxuancheckBox3,
			D = R.id.duoxuancheckBox4;
	@Test
	public void listsTheExamsAndOpensOnlyATakeableOne() {
		MainActivity main = Screens.logIn().get();
		ListView list = examList(main);
		assertTrue(Screens.visibleText(list).contains("师德规范考试\n最高分:85"));
		// Rows 1 to 3 are each refused, with these toasts in that order: too many attempts,
		// outside the exam time, and course not finished.
		String[] reasons = {"考试超过次数！", "不在考试时间内！", "课程未完成！"};
		for (int row = 1; row <= 3; row++) {
			list.performItemClick(null, row, row);
			assertEquals(reasons[row - 1], ShadowToast.getTextOfLatestToast());
		}
		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ExamTimuActivity.class.getName(), opened.getComponent().getClassName());
		// Row 0 opens exam 1 with its 30-minute limit, passed as a string.
		assertEquals(1, opened.getIntExtra("ExamID", 0));
		assertEquals("30", opened.getStringExtra("Time_Limit"));
	}

	@Test
	public void takesAnExamAndSubmitsTheScore() {
		ActivityController<MainActivity> controller = Screens.logIn();
		MainActivity main = controller.get();
		ListView list = examList(main);
		// The attempt count is read before the exam, so that the increase can be checked after
		// resuming.
		int tries = ((ExamInfo) list.getItemAtPosition(0)).getLattemptnumber();
		list.performItemClick(null, 0, 0);
		// Pauses and stops the main screen as the exam screen covers it, so that restarting it
		// later reloads the list.
		controller.pause().stop();
		ExamTimuActivity exam = loaded(Screens.next(main, ExamTimuActivity.class).get());
		assertEquals("单选题", text(exam, R.id.examTv));
		assertEquals("B1994年", text(exam, B1));
		// The 30-minute countdown has already begun, so it shows 00:29.
		assertTrue(text(exam, R.id.shengyutimeTv).startsWith("考试倒计时:00:29:"));
		// Ten minutes of main-looper time move the countdown down to 00:19.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertTrue(text(exam, R.id.shengyutimeTv).startsWith("考试倒计时:00:19:"));
		// Exam 1 has three questions: single choice B, multiple choice A B D, and true. All right
		// gives 100.
		Dialog done = answer(exam, new int[] {B1}, new int[] {A, B, D}, new int[] {YES});
		assertEquals("恭喜您！考试完毕!分数：100", text(done, R.id.dialog_tv_hint));
		done.findViewById(R.id.dialog_btn_ensure).performClick();
		// the score is reported two seconds after the upload, without holding up the main thread
		Screens.waitFor(() -> Screens.threads("GetUpdateUserExamThread").isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		// The screen stays open until the delayed report has run.
		assertFalse(exam.isFinishing());
		finished(exam);
		assertEquals("成绩上传成功！", ShadowToast.getTextOfLatestToast());
		controller.restart().resume();
		Screens.waitFor(() -> list.getCount() == 5 && Screens.visibleText(list).contains("教育法规知识测试\n最高分:100"));
		// Exactly one attempt must have been added.
		assertEquals(tries + 1, ((ExamInfo) list.getItemAtPosition(0)).getLattemptnumber());
	}

	@Test
	public void runningOutOfTimeSubmitsTheAnswersScoredSoFar() {
		MainActivity main = Screens.logIn("wangwu", "Passw0rd3").get();
		examList(main).performItemClick(null, 0, 0);
		ExamTimuActivity exam = loaded(Screens.next(main, ExamTimuActivity.class).get());
		// Answers the first question right and ticks only A on the second. It then lets 31 minutes
		// pass, beyond the 30-minute limit.
		exam.findViewById(B1).performClick();
		exam.findViewById(R.id.examNextTv).performClick();
		exam.findViewById(A).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
		finished(exam);
		// The back end's own list call shows one recorded attempt with 40, which is only the
		// single-choice question's share.
		ExamInfo after = new GetExamInfoList(20, 0, "wangwu").connect().get(0);
		assertEquals(1, after.getLattemptnumber());
		assertEquals("40", after.getHighscore());
	}

	@Test
	public void scoresRightWrongUnansweredAndMultipleChoiceAnswers() {
		// The exam 1 shares are single choice 40, multiple choice 30 and true-or-false 30. So 100
		// is all right, 30 is only the multiple choice right, 0 is nothing answered, and 70 is
		// everything but the multiple choice.
		assertEquals("100", score(1, new int[] {B1}, new int[] {D, A, B}, new int[] {YES}));
		assertEquals("30", score(1, new int[] {C1}, new int[] {A, B, D}, new int[] {NO}));
		assertEquals("0", score(1, new int[0], new int[0], new int[0]));
		// multiple choice: a letter missing or one too many scores nothing, the order of clicks does not matter
		assertEquals("70", score(1, new int[] {B1}, new int[] {D, B}, new int[] {YES}));
		assertEquals("70", score(1, new int[] {B1}, new int[] {D, A, B, C}, new int[] {YES}));
		// a second tap unticks a box: what is ticked when the user moves on is scored, and no number of taps overflows
		assertEquals("70", score(1, new int[] {B1}, new int[] {A, A, B}, new int[] {YES}));
		assertEquals("100", score(1, new int[] {B1}, new int[] {A, B, C, C, D}, new int[] {YES}));
		// mixed types: an earlier answer of another type is not scored again
		assertEquals("100", score(5, new int[] {YES}, new int[] {A1}, new int[] {YES}, new int[] {C1}));
		assertEquals("60", score(5, new int[] {NO}, new int[] {A1}, new int[] {NO}, new int[] {C1}));
	}

	@Test
	public void anExamWithoutQuestionsOrThatCannotBeFetchedShowsNone() {
		assertEquals("暂无题目", noQuestions(99));
		// serverDown passes back the value of its argument, here the text shown when the questions
		// cannot be fetched.
		assertEquals("暂无题目", Screens.serverDown(() -> noQuestions(1)));
	}

	@Test
	public void aScoreThatCannotBeUploadedIsNotReportedAsUploaded() {
		// A Time_Limit of "0" opens the exam without a time limit.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamTimuActivity.class)
				.putExtra("ExamID", 1).putExtra("Time_Limit", "0");
		ExamTimuActivity exam = loaded(Robolectric.buildActivity(ExamTimuActivity.class, intent).setup().get());
		Dialog done = answer(exam, new int[] {B1}, new int[] {A, B, D}, new int[] {YES});
		// Joining the click and finished with && makes both run inside serverDown as one
		// expression, so the upload fails while the server is down.
		Screens.serverDown(() -> done.findViewById(R.id.dialog_btn_ensure).performClick() && finished(exam));
		assertEquals("成绩上传失败！", ShadowToast.getTextOfLatestToast());
		// nor one that the server refuses: exam 3 closed in 2023
		intent.putExtra("ExamID", 3);
		ExamTimuActivity closed = loaded(Robolectric.buildActivity(ExamTimuActivity.class, intent).setup().get());
		// Exam 3 has a single true-or-false question.
		answer(closed, new int[] {YES}).findViewById(R.id.dialog_btn_ensure).performClick();
		finished(closed);
		assertEquals("成绩上传失败！", ShadowToast.getTextOfLatestToast());
	}

	/** Runs the clock on until the exam screen has reported its score and closed. */
	private static boolean finished(ExamTimuActivity exam) {
		Screens.waitFor(() -> {
			// Each round advances main-looper time by 500 ms, so the two-second delay before the
			// report passes within a few rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return exam.isFinishing();
		});
		return true;
	}

	@Test
	public void theExamTabOpenedOfflineCanBeLeftOnline() {
		MainActivity main = Screens.logIn().get();
		// The exam tab is opened while offline, so its list stays unloaded.
		Screens.offline(() -> {
			main.findViewById(R.id.examLayout).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
		main.findViewById(R.id.homeLayout).performClick();
		// The exam list uses the id book_listview as well, so its disappearance shows that the
		// home tab replaced it.
		Screens.waitFor(() -> main.findViewById(R.id.book_listview) == null);
	}

	private static String noQuestions(int examId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamTimuActivity.class)
				.putExtra("ExamID", examId).putExtra("Time_Limit", "0");
		ExamTimuActivity exam = Robolectric.buildActivity(ExamTimuActivity.class, intent).setup().get();
		// A hidden next control is the sign that no question will come.
		Screens.waitFor(() -> exam.findViewById(R.id.examNextTv).getVisibility() == View.GONE);
		return text(exam, R.id.examTv);
	}

	private static ListView examList(MainActivity main) {
		main.findViewById(R.id.examLayout).performClick();
		// Waits until the exam list exists and holds 5 exams.
		Screens.waitFor(() -> main.findViewById(R.id.book_listview) instanceof ListView l && l.getCount() == 5);
		return main.findViewById(R.id.book_listview);
	}

	private static ExamTimuActivity loaded(ExamTimuActivity exam) {
		// A question counts as shown once the question text view is non-empty.
		Screens.waitFor(() -> text(exam, R.id.timuTv).length() > 0);
		return exam;
	}

	/** Takes exam examId without a time limit with the given views clicked on each question; the score it shows. */
	private static String score(int examId, int[]... sheet) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamTimuActivity.class)
				.putExtra("ExamID", examId).putExtra("Time_Limit", "0");
		ExamTimuActivity exam = loaded(Robolectric.buildActivity(ExamTimuActivity.class, intent).setup().get());
		return text(answer(exam, sheet), R.id.dialog_tv_hint).replace("恭喜您！考试完毕!分数：", "");
	}

	private static Dialog answer(ExamTimuActivity exam, int[]... sheet) {
		for (int[] question : sheet) {
			for (int view : question) {
				exam.findViewById(view).performClick();
			}
			// Each question must offer the next control before it is clicked.
			assertEquals(View.VISIBLE, exam.findViewById(R.id.examNextTv).getVisibility());
			exam.findViewById(R.id.examNextTv).performClick();
		}
		// After the last question, the screen must say that answering is done and must show the
		// submit button.
		assertEquals("题目作答完毕", text(exam, R.id.examTv));
		assertEquals(View.VISIBLE, exam.findViewById(R.id.examSubmitBt).getVisibility());
		exam.findViewById(R.id.examSubmitBt).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Object screen, int id) {
		// Finds the view in either a dialog or an activity, so the same reader serves score
		// dialogs and exam screens.
		View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((android.app.Activity) screen).findViewById(id);
		return ((TextView) view).getText().toString();
	}
}
