/*
 * Drives course playback, progress upload, downloads and offline play, then checks each outcome by
 * asking the back end through GetUserCosureInfo and GetMyCosure. The video is faked through
 * Robolectric: prepared sets a duration and fires the prepared callback, and playAt seeks and then
 * advances the main looper by one second. Positions reach the server in seconds. While the server
 * is down or the network is gone, they are kept as time nodes in PathInfoDao until a later login,
 * a return to the home tab, or the downloads' uploader sends them. network() and its shadow switch
 * the active network off and on, and the tests put it back before they end.
 */
package cc.jalnotra.jy365;

import static cc.jalnotra.jy365.Screens.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.Backend;
import cc.jalnotra.jy365.activity.DownVideoPlayerActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.SharePopupWindow;
import cc.jalnotra.jy365.activity.VideoDetailActivity;
import cc.jalnotra.jy365.activity.VideoPlayerActivity;
import cc.jalnotra.jy365.activity.VideoView;
import cc.jalnotra.jy365.appinterface.GetMyCosure;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.appinterface.UploadTimeNode;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.data.UpdateLiXianJinDun;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.util.SystemSetting;
import cc.jalnotra.jy365.widget.SuperVideoView;
import com.jy365.zhengzhou.R;
import java.io.File;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** Course playback, progress upload and its offline sync, downloads and offline play, against the back-end replacement. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends BackendTest {
	/**
	 * Reads the server's record of the course for USER, taken as the first item of the answer.
	 */
	private static UserCourseInfo course(String number) {
		return new GetUserCosureInfo(USER, number, 0).connect().get(0);
	}

	/** Whether my courses (status 1 in progress, 2 finished) hold the course. */
	private static boolean mine(String number, int status) {
		// A null answer counts as not holding the course.
		List<UserCourseInfo> l = new GetMyCosure(USER, 0, status).connect();
		return l != null && l.stream().anyMatch(c -> c.getCourseNumber().equals(number));
	}

	/** Taps a course as the lists do (MainActivity.toPlayPage) and opens the play page it starts. */
	private static VideoDetailActivity open(MainActivity main, String number) {
		// Waits until toPlayPage has queued a started activity, since that may not happen on the
		// call itself.
		main.toPlayPage(number);
		Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return Screens.next(main, VideoDetailActivity.class).get();
	}

	private static android.widget.VideoView video(Activity page) {
		// The page's SuperVideoView exposes the platform VideoView it plays through.
		return ((SuperVideoView) page.findViewById(R.id.container)).videoView;
	}

	/** The device's part: the player has prepared a video of the given length. */
	private static ShadowVideoView prepared(Activity page, int minutes) {
		ShadowVideoView video = shadowOf(video(page));
		// minutes * 60000 gives milliseconds, so 15 minutes is 900000.
		video.setDuration(minutes * 60000);
		// A null player is passed, because only the prepared callback is being simulated.
		video.getOnPreparedListener().onPrepared(null);
		return video;
	}

	/** Plays on at the given position until the player's next once-a-second report. */
	private static void playAt(Activity page, int seconds) {
		// Positions are in milliseconds, so 850 seconds is 850000.
		video(page).seekTo(seconds * 1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static ConnectivityManager network() {
		return (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void playsACourseFromItsLastPosition() {
		VideoDetailActivity page = open(Screens.logIn().get(), "C1003");
		String text = Screens.visibleText(page.getWindow().getDecorView());
		// Each detail is checked as a whole line of the screen text, hence the added line break.
		for (String s : new String[] {"新时代理论专题讲座", "必修", "王立新", "2.0", "45", "理论专题讲座。"}) {
			assertTrue(s, text.contains(s + "\n"));
		}
		ShadowVideoView video = prepared(page, 45);
		assertEquals(backend.address() + "/media/lesson.mp4", video.getVideoPath());
		assertEquals((1080 - 5) * 1000, video(page).getCurrentPosition());
		assertTrue(video(page).isPlaying());
	}

	@Test
	public void reportsProgressEachMinuteAtTheEndAndOnLeaving() {
		MainActivity main = Screens.logIn().get();
		VideoDetailActivity page = open(main, "C1004");
		ShadowVideoView video = prepared(page, 15);
		playAt(page, 850);
		// 850 of 900 seconds is about 94.4%, shown as 94%.
		assertEquals("94%", ((TextView) page.findViewById(R.id.courseprogress_tv)).getText().toString());
		Screens.waitFor(() -> "850".equals(course("C1004").getLastLocation()));
		// At this point the server records progress 100 and lists the course as finished (status
		// 2).
		assertEquals("100", course("C1004").getCurrentProgress());
		assertTrue(mine("C1004", 2));

		// Completion shows a toast and keeps the page for two seconds before it finishes, after
		// which the stored position is back to 0.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals("播放完毕", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(page.isFinishing());
		Screens.waitFor(() -> "0".equals(course("C1004").getLastLocation()));

		// C1006 is not in progress before it is opened, and is in progress after the page is left
		// with the back key.
		assertFalse(mine("C1006", 1));
		VideoDetailActivity other = open(main, "C1006");
		prepared(other, 25);
		other.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Screens.waitFor(other::isFinishing);
		assertTrue(mine("C1006", 1));
	}

	@Test
	public void keepsAFailedUploadAndSendsItAtTheNextLogin() {
		VideoDetailActivity page = open(Screens.logIn().get(), "C1011");
		prepared(page, 25);
		// With the server down, the 200-second report fails and is kept locally. Waiting for the
		// time-node list makes sure it is stored before the page is left.
		Screens.serverDown(() -> {
			playAt(page, 200);
			Screens.waitFor(() -> new PathInfoDao(getApplication()).getTimeNodeList() != null);
			page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			Screens.waitFor(page::isFinishing);
			return null;
		});
		PathInfoDao dao = new PathInfoDao(getApplication());
		// Two nodes are kept; the first holds 000320, which is 3 min 20 s, the 200 seconds played.
		assertEquals(2, dao.getTimeNodeList().size());
		assertEquals("000320", dao.getTimeNodeList().get(0).getTimeNode());
		// The server still holds 0 until the kept nodes are sent.
		assertEquals("0", course("C1011").getLastLocation());

		// The next login sends the kept nodes and empties the list, after which the server holds
		// 200.
		Screens.logIn();
		Screens.waitFor(() -> dao.getTimeNodeList() == null);
		assertEquals("200", course("C1011").getLastLocation());
	}

	/** Downloads a course from its play page and opens the downloads centre of the personal centre. */
	private static File download(MainActivity main, String number) {
		VideoDetailActivity page = open(main, number);
		((SuperVideoView) page.findViewById(R.id.container)).downloadVideoIv.performClick();
		// The size dialog appears after a request, so the wait is for its hint view.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_hint) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The served file is 132 bytes, which rounds to 0.00MB.
		assertEquals("此视频大小为:0.00MB,是否下载？", ((TextView) dialog.findViewById(R.id.dialog_tv_hint)).getText().toString());
		dialog.findViewById(R.id.dialog_btn_ensure).performClick();
		// a second tap before the dialog has closed queues nothing more
		dialog.findViewById(R.id.dialog_btn_ensure).performClick();
		// The second tap on the still-open dialog only shows a toast saying the course is already
		// downloading.
		assertEquals("当前课程正在下载，请稍等！", ShadowToast.getTextOfLatestToast());
		// The file is named after the course number, inside the video download folder.
		File file = new File(SystemSetting.GetCqDownVideo(), number + ".mp4");
		Screens.waitFor(file::exists);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Screens.waitFor(page::isFinishing);
		main.findViewById(R.id.personLayout).performClick();
		Screens.waitFor(() -> main.findViewById(R.id.more_downloadcenterLl) != null);
		main.findViewById(R.id.more_downloadcenterLl).performClick();
		// The pending-downloads list fills in later, so the wait is for at least one row view.
		Screens.waitFor(() -> ((ListView) main.findViewById(R.id.undownload_listview)).getChildCount() > 0);
		return file;
	}

	@Test
	public void downloadsACourseAndListsIt() {
		MainActivity main = Screens.logIn().get();
		File file = download(main, "C1009");
		assertEquals(132, file.length());
		// undownload_listview still lists the finished download, with its row marked as
		// downloaded.
		assertEquals(1, ((ListView) main.findViewById(R.id.undownload_listview)).getCount());
		View row = ((ListView) main.findViewById(R.id.undownload_listview)).getChildAt(0);
		assertEquals("网络课堂教学设计", ((TextView) row.findViewById(R.id.courseTitleTv)).getText().toString());
		assertEquals("已下载", ((TextView) row.findViewById(R.id.download_tv)).getText().toString());
		// The download is also recorded in PathInfoDao under the course number, together with its
		// file path.
		PathInfo record = new PathInfoDao(getApplication()).findPathInfoByName("C1009");
		assertEquals("网络课堂教学设计", record.getCourseName());
		assertEquals(file.getPath(), record.getPathName());
	}

	@Test
	public void playsADownloadOfflineAndDeletesIt() {
		ActivityController<MainActivity> online = Screens.logIn();
		File file = download(online.get(), "C1010");
		// The online main screen is torn down before the network is removed, so the next login
		// runs as a fresh offline one.
		online.pause().stop().destroy();
		NetworkInfo connected = network().getActiveNetworkInfo();
		// A null active network makes the login below run offline.
		shadowOf(network()).setActiveNetworkInfo(null);
		MainActivity main = Screens.next(Screens.typeLogin(Screens.USER, Screens.PASSWORD), MainActivity.class).get();
		main.findViewById(R.id.finishdownloadTv).performClick();
		ListView list = main.findViewById(R.id.download_listview);
		Screens.waitFor(() -> list.getChildCount() > 0);
		View row = list.getChildAt(0);
		assertEquals("健康生活与心理调适", ((TextView) row.findViewById(R.id.playTitle)).getText().toString());
		row.findViewById(R.id.playlayout).performClick();
		row.findViewById(R.id.button_play).performClick();
		ActivityController<DownVideoPlayerActivity> player = Screens.next(main, DownVideoPlayerActivity.class);
		assertTrue(Screens.visibleText(player.get().getWindow().getDecorView()).contains("健康生活与心理调适"));
		android.widget.VideoView video = player.get().findViewById(R.id.vv);
		assertEquals(file.getPath(), shadowOf(video).getVideoPath());
		// Seeking to 125000 ms and then tearing the player down stores 000205, which is 2 min 5 s,
		// the 125 seconds the server later receives.
		video.seekTo(125000);
		player.pause().stop().destroy();
		PathInfoDao dao = new PathInfoDao(getApplication());
		assertEquals("000205", dao.getTimeNodeList().get(0).getTimeNode());

		shadowOf(network()).setActiveNetworkInfo(connected);
		// Returning to the home tab with the network back sends the kept position.
		main.findViewById(R.id.homeLayout).performClick();
		Screens.waitFor(() -> "125".equals(course("C1010").getLastLocation()));
		// the downloads' own uploader sends the same kept position
		new UploadTimeNode(Screens.USER, "C1010", "000000").connect();
		// The position was just reset to 000000 directly, and the downloads' uploader restores 125
		// from the kept node.
		new UpdateLiXianJinDun().updatelixianjindu();
		Screens.waitFor(() -> "125".equals(course("C1010").getLastLocation()));

		// The id is read before the deletion, because the record is looked up by that id
		// afterwards.
		int id = dao.findPathInfoByName("C1010").getId();
		main.findViewById(R.id.personLayout).performClick();
		Screens.waitFor(() -> main.findViewById(R.id.more_downloadcenterLl) != null);
		main.findViewById(R.id.more_downloadcenterLl).performClick();
		Screens.waitFor(() -> main.findViewById(R.id.finishdownloadTv) != null);
		main.findViewById(R.id.finishdownloadTv).performClick();
		ListView downloads = main.findViewById(R.id.download_listview);
		Screens.waitFor(() -> downloads.getChildCount() > 0);
		downloads.getChildAt(0).findViewById(R.id.button_delete).performClick();
		assertEquals("刪除成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(file.exists());
		// After the deletion, the record found by that id has no course name.
		assertNull(dao.findPathInfoById(id).getCourseName());
		assertEquals(0, downloads.getAdapter().getCount());
	}

	@Test
	public void theOldPlayerPlaysSharesAndWarnsWhenTheNetworkDrops() {
		Screens.logIn();
		String path = backend.address() + "/media/lesson.mp4";
		// Registers the lesson with Robolectric's media player as 600000 ms long, which the page
		// shows as 00:10:00.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(600000, 0));
		// The old player takes the course, its name, the video path, a start point and the user as
		// extras.
		Intent intent = new Intent(getApplication(), VideoPlayerActivity.class).putExtra("courseId", "C1008")
				.putExtra("courseName", "信息安全基础知识").putExtra("pathName", path).putExtra("timeNode", "000130")
				.putExtra("username", USER).putExtra("CurrentProgress", "0");
		ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
		VideoPlayerActivity page = controller.get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((VideoView) page.findViewById(R.id.vv)).getFakeSurfaceHolder();
		// The fake surface's callbacks are fired by hand, so the player sees its surface created.
		holder.getCallbacks().forEach(c -> c.surfaceCreated(holder));
		// the player's upload thread reads the shown time later: the clock stops on each minute's tick until it is sent
		TextView played = page.findViewById(R.id.has_played);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("00:01:25", played.getText().toString());
		Screens.waitFor(() -> "85".equals(course("C1008").getLastLocation()));
		// Advances the clock half a second at a time, for at most 70 steps (35 seconds), until the
		// shown time reaches 00:02:00; that minute's tick sends 120 seconds.
		for (int tick = 0; tick < 70 && !"00:02:00".equals(played.getText().toString()); tick++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		assertEquals("00:10:00", ((TextView) page.findViewById(R.id.duration)).getText().toString());
		assertEquals("00:02:00", played.getText().toString());
		Screens.waitFor(() -> "120".equals(course("C1008").getLastLocation()));

		page.findViewById(R.id.shareVideoIv).performClick();
		SharePopupWindow share = Screens.next(page, SharePopupWindow.class).get();
		share.findViewById(R.id.share_tab0).performClick();
		// The share tab starts a chooser, whose wrapped intent carries the course name and the
		// video path.
		Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("信息安全基础知识 " + path, sent.getStringExtra(Intent.EXTRA_TEXT));

		NetworkInfo connected = network().getActiveNetworkInfo();
		ShadowToast.reset();
		// The broadcast is sent first with the network up and then with none. Only one toast, the
		// no-network one, may appear, so only the drop warns.
		for (NetworkInfo state : new NetworkInfo[] {connected, null}) {
			shadowOf(network()).setActiveNetworkInfo(state);
			getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(getApplication().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		shadowOf(network()).setActiveNetworkInfo(connected);
		controller.pause().stop();
		// Stopping the page unregisters its connectivity receiver, leaving none on the
		// application.
		assertTrue(shadowOf(getApplication()).getRegisteredReceivers().isEmpty());
	}
}
