/*
 * Plays one course video whose path and details arrive as Intent extras, shows the course
 * information tabs, and reports how far the user has watched. onCreate copies the extras into
 * streamingMedia and sets the video path. onPrepared shows the duration, seeks to the saved time
 * node and starts a 500 ms PROGRESS_CHANGED loop in myHandler. That loop updates the seek bar, the
 * percent and PlayedTimeNode, and starts a SendProgressThread each time a new minute is reached;
 * the thread uploads the node, saves it through PathInfoDao and can finish the activity.
 * Downloading is a handler round trip: course info and size are fetched on a worker thread, a
 * confirm dialog is shown, and a second thread downloads the file.
 */
package cc.jalnotra.jy365.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.adapter.CourseDownloadAdapter;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.appinterface.UploadTimeNode;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.receiver.NetWorkReceiver;
import cc.jalnotra.jy365.util.FileHelper;
import cc.jalnotra.jy365.util.GetVideoSize;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.jy365.util.RefreshManager;

import com.jy365.zhengzhou.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：视频播放页面，双击切换全屏。
 */
@SuppressLint("HandlerLeak")
public class VideoPlayerActivity extends Activity {

	/**
	 * Message codes for myHandler: the self-rescheduling progress tick and the delayed controller
	 * hide.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLER = 1;
	/**
	 * Flags for setVideoScale only; their values overlap the message codes, but they are never
	 * sent as messages.
	 */
	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;
	/**
	 * Delay in milliseconds used by hideControllerDelay before HIDE_CONTROLER is delivered.
	 */
	private static final int TIME = 6868;
	private VideoView vv = null;
	private SeekBar seekBar = null;
	private TextView durationTextView = null;
	private TextView playedTextView = null;
	private GestureDetector mGestureDetector = null;
	private AudioManager mAudioManager = null;
	private ImageButton backButton = null;
	private Button startButton = null;
	private Button stopButton = null;
	/**
	 * Read by onPrepared, onDoubleTap and onSingleTapConfirmed to choose between showing and
	 * hiding the controller.
	 */
	private boolean isControllerShow = true;
	private Button bigButton;
	/**
	 * -1 means the current stream volume has not yet been read; onVolumeSlide fills it on first
	 * use.
	 */
	private int mVolume = -1;
	/**
	 * playedTime is saved in onPause and used by onStart and onResume to seek back; playedPercent
	 * is recomputed on each progress tick.
	 */
	private int mMaxVolume, playedTime, playedPercent;
	/**
	 * Static display size, refreshed by getScreenSize on create and after each configuration
	 * change.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	/**
	 * Original layout size of the video view, captured in onCreate so SCREEN_DEFAULT can restore
	 * it after full screen.
	 */
	private static int VideoViewWeith = 0;
	private static int VideoViewHeight = 0;
	/**
	 * Flipped only by the long-press gesture, so the play and pause buttons do not update it.
	 */
	private boolean isPaused = false;
	/**
	 * Read and flipped by onDoubleTap to choose the next scale; onPrepared sets it to true.
	 */
	private boolean isFullScreen = false;
	/**
	 * Last minute value at which progress was uploaded; the progress tick compares it with the
	 * current minute.
	 */
	private int minutes = 0;
	/**
	 * Last played position as "hh:mm:ss"; it is sent and stored with the colons removed, for
	 * example "00:12:30" becomes "001230".
	 */
	private String PlayedTimeNode = "00:00:00";
	/**
	 * Holds the extras from the launching Intent and serves as the template for every PathInfo
	 * saved by SendProgressThread.
	 */
	private PathInfo streamingMedia = new PathInfo();
	/**
	 * When false, the seek bar's secondary (buffer) progress is kept at zero; the error listener
	 * sets it to false.
	 */
	private boolean isOnline = false;
	/**
	 * When false, onStart and onResume seek to playedTime and restart playback; when onResume
	 * finds it true, it skips that once and clears the flag.
	 */
	private boolean isChangedVideo = false;
	private PathInfoDao pathInfoDao;
	private TextView videoTitle;
	/**
	 * True in the default size and false in full screen; the back button and SendProgressThread
	 * use it to decide between leaving full screen and finishing.
	 */
	private boolean isBack = true;
	private RelativeLayout totallayout;
	/**
	 * Registered in onStart and unregistered in onStop, so each registration is paired with one
	 * unregistration.
	 */
	private NetWorkReceiver receiver;
	private RelativeLayout courseIntroRl, courseListRl, courseEvaluateRl,
			courseRelatedRl;
	private TextView courseIntroTv, courseListTv, courseEvaluateTv,
			courseRelatedTv;
	private ImageView courseIntroIv, courseListIv, courseEvaluateIv,
			courseRelatedIv;
	private LinearLayout threeLl;
	private ImageView shareVideoIv;
	private ImageView downloadVideoIv;

	private Dialog loadingDialog;

	private Dialog downloadDialog;
	/**
	 * Holds either CourseInfo or UserCourseInfo entries, which is why it is typed as Object;
	 * isDownloadExist scans it.
	 */
	private List<Object> mDownloadList; // 下载队列
	private UserAllInfoApplication userAllInfoApplication;

	private TextView coursename_tv, coursetype_tv, courseteache_tv, score_tv,
			duration_tv, courseprogress_tv, coursedetail_tv;
	private ProgressBar course_progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);

		courseIntroRl = (RelativeLayout) findViewById(R.id.courseIntroRl);
		courseListRl = (RelativeLayout) findViewById(R.id.courseListRl);
		courseEvaluateRl = (RelativeLayout) findViewById(R.id.courseEvaluateRl);
		courseRelatedRl = (RelativeLayout) findViewById(R.id.courseRelatedRl);

		courseIntroTv = (TextView) findViewById(R.id.courseIntroTv);
		courseListTv = (TextView) findViewById(R.id.courseListTv);
		courseEvaluateTv = (TextView) findViewById(R.id.courseEvaluateTv);
		courseRelatedTv = (TextView) findViewById(R.id.courseRelatedTv);

		courseIntroIv = (ImageView) findViewById(R.id.courseIntroIv);
		courseListIv = (ImageView) findViewById(R.id.courseListIv);
		courseEvaluateIv = (ImageView) findViewById(R.id.courseEvaluateIv);
		courseRelatedIv = (ImageView) findViewById(R.id.courseRelatedIv);

		courseIntroRl.setOnClickListener(clickListener);
		courseListRl.setOnClickListener(clickListener);
		courseEvaluateRl.setOnClickListener(clickListener);
		courseRelatedRl.setOnClickListener(clickListener);

		totallayout = (RelativeLayout) findViewById(R.id.totallayout);
		threeLl = (LinearLayout) findViewById(R.id.threeLl);
		// 初始化数据
		userAllInfoApplication = (UserAllInfoApplication) getApplication();
		mDownloadList = new ArrayList<Object>();
		// Replaces the application's adapter with one over the shared mDownloadList1, so the
		// RefreshManager call in DownCourseFile refreshes this adapter.
		userAllInfoApplication.cdlAdapter = new CourseDownloadAdapter(
				userAllInfoApplication.mDownloadList1, this);

		// 等待Dialog
		loadingDialog = new GetDialog().getLoginDialog(this,
				getString(R.string.waitmessage));
		// Stays up until onPrepared dismisses it, or until the user confirms the error dialog.
		loadingDialog.show();

		downloadVideoIv = (ImageView) this.findViewById(R.id.downloadVideoIv);
		downloadVideoIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadVideo();
			}
		});
		shareVideoIv = (ImageView) findViewById(R.id.shareVideoIv);
		shareVideoIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback is paused before the share screen opens; the video path is passed as
				// courseUrl.
				if (vv.isPlaying()) {
					vv.pause();
				}
				Intent intent = new Intent(VideoPlayerActivity.this,
						SharePopupWindow.class);
				intent.putExtra("courseName", getIntent().getStringExtra(
						"courseName"));
				intent.putExtra("courseUrl",
						getIntent().getStringExtra("pathName"));
				startActivity(intent);
			}
		});

		coursename_tv = (TextView) findViewById(R.id.coursename_tv);
		coursetype_tv = (TextView) findViewById(R.id.coursetype_tv);
		courseteache_tv = (TextView) findViewById(R.id.courseteache_tv);
		score_tv = (TextView) findViewById(R.id.score_tv);
		duration_tv = (TextView) findViewById(R.id.duration_tv);
		courseprogress_tv = (TextView) findViewById(R.id.courseprogress_tv);
		coursedetail_tv = (TextView) findViewById(R.id.coursedetail_tv);
		course_progress = (ProgressBar) findViewById(R.id.course_progress);

		durationTextView = (TextView) findViewById(R.id.duration);
		playedTextView = (TextView) findViewById(R.id.has_played);
		bigButton = (Button) findViewById(R.id.bigButton);
		bigButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setVideoScale(SCREEN_FULL);
			}
		});

		videoTitle = (TextView) findViewById(R.id.videoTitle);
		backButton = (ImageButton) findViewById(R.id.backsIb);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		vv = (VideoView) findViewById(R.id.vv);
		// Captured before any setVideoScale call, so these are the layout values and not a
		// full-screen size.
		VideoViewWeith = vv.getLayoutParams().width;
		VideoViewHeight = vv.getLayoutParams().height;
		stopButton = (Button) findViewById(R.id.stopButton);
		startButton = (Button) findViewById(R.id.startButton);
		vv.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				vv.stopPlayback();
				isOnline = false;
				new AlertDialog.Builder(VideoPlayerActivity.this).setTitle("对不起")
						.setMessage("您所播的视频格式不正确，播放已停止。")
						.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								vv.stopPlayback();
								loadingDialog.dismiss();
								finish();

							}
						}).setCancelable(false).show();
				return false;
			}
		});

		// Any size change reported by the video view puts the layout back to the default portrait
		// scale.
		vv.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {

			public void doMyThings() {
				System.out.println("MYSizeChangeListener");
				setVideoScale(SCREEN_DEFAULT);
			}
		});
		stopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the pending hide before queueing a new one keeps at most one
				// HIDE_CONTROLER waiting; the play button below does the same.
				cancelDelayHide();
				vv.pause();
				startButton.setVisibility(View.VISIBLE);
				stopButton.setVisibility(View.GONE);
				hideControllerDelay();
			}
		});
		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDelayHide();
				vv.start();
				startButton.setVisibility(View.GONE);
				stopButton.setVisibility(View.VISIBLE);
				hideControllerDelay();
			}
		});

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(null);

		// 获取手机显示参数
		getScreenSize();

		// 手势监听
		mGestureDetector = new GestureDetector(
				new SimpleOnGestureListener() {
					
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// The scale is chosen from the current flag, and only then is the flag
						// flipped, so the flag describes the scale just applied.
						System.out.println("GestureDetector:"+isFullScreen);
						if(isFullScreen){
							setVideoScale(SCREEN_DEFAULT);
						}else{
							setVideoScale(SCREEN_FULL);
						}
						isFullScreen = !isFullScreen ? true : false;
						if(isControllerShow){
							showController();
						}
						return true;
					}

					
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// Both showController and hideController are empty, so the visible effect
						// is only which HIDE_CONTROLER message is queued or removed.
						if (!isControllerShow) {
							showController();
							hideControllerDelay();
						} else {
							cancelDelayHide();
							hideController();
						}
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						// A long press toggles play and pause based on isPaused, not on the
						// player's own state.
						if (isPaused) {
							vv.start();
							cancelDelayHide();
							hideControllerDelay();

						} else {
							vv.pause();
							cancelDelayHide();
							showController();
						}
						isPaused = isPaused ? false : true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// The gesture framework can report a scroll without a down event; without
						// one there is no start position, so the scroll is not consumed.
						if (e1 == null) {
							return false;
						}

						// Only where the scroll started matters. On a 1080-pixel-wide display,
						// starting past 864 lowers the volume, starting below 216 raises it, and
						// starting in the middle does nothing; each scroll event moves one step.
						float mOldX = e1.getX();
						Display disp = getWindowManager().getDefaultDisplay();
						int windowWidth = disp.getWidth();

						// 右侧滑动降低音量，左侧滑动提高音量
						if (mOldX > windowWidth * 4.0 / 5)
							mAudioManager.adjustStreamVolume(
									AudioManager.STREAM_MUSIC,
									AudioManager.ADJUST_LOWER,
									AudioManager.FLAG_SHOW_UI);

						else if (mOldX < windowWidth / 5.0)
							mAudioManager.adjustStreamVolume(
									AudioManager.STREAM_MUSIC,
									AudioManager.ADJUST_RAISE,
									AudioManager.FLAG_SHOW_UI);

						return true;
					}

				});

		// 从上一个Activity获取数据信息，如果数据信息为空，提示！
		if (getIntent() == null || getIntent().getStringExtra("courseId") == null) {
			// finish() does not return, so the listeners below are still attached; vv just gets no
			// video path.
			Toast.makeText(this, "视频信息不正确,无法播放！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// An isdownloadflag extra of 1 hides the download icon; any other value, or a missing
			// one (default 0), shows it.
			if(getIntent().getIntExtra("isdownloadflag", 0)==1){
				downloadVideoIv.setVisibility(View.GONE);
			}else{
				downloadVideoIv.setVisibility(View.VISIBLE);
			}
			coursename_tv.setText(getIntent().getStringExtra("courseName"));
			coursetype_tv.setText(getIntent().getStringExtra("coursetype"));
			courseteache_tv.setText(getIntent().getStringExtra("teachername"));
			score_tv.setText(getIntent().getStringExtra("coursecredit"));
			duration_tv.setText(getIntent().getStringExtra("durcation"));
			coursedetail_tv.setText(getIntent().getStringExtra("coursedetail"));

			// timeNode is expected as "hhmmss"; getLastLocation reads it once the video is
			// prepared.
			streamingMedia.setCourseId(getIntent().getStringExtra("courseId"));
			streamingMedia.setCourseName(getIntent().getStringExtra(
					"courseName"));
			streamingMedia.setPathName(getIntent().getStringExtra("pathName"));
			streamingMedia.setTimeNode(getIntent().getStringExtra("timeNode"));
			streamingMedia.setUserId(getIntent().getStringExtra("username"));
			streamingMedia.setState(getIntent().getIntExtra("state", 0));
			streamingMedia.setId(getIntent().getIntExtra("id", 0));
			// Playback itself starts in the prepared listener below, not here.
			vv.setVideoPath(streamingMedia.getPathName());
		}

		vv.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				System.out.println("setOnPreparedListener");
				isFullScreen = true;
				if (isControllerShow) {
					showController();
				}
				// Duration in ms is split into hh:mm:ss. For example, 3725000 ms is 3725 s, giving
				// minute 62, hour 1, second 5 and then minute 2, shown as "01:02:05".
				int i = vv.getDuration();
				seekBar.setMax(i);
				i /= 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				durationTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				// Playback resumes 5 seconds before the saved time node. Start comes before the
				// seek, and the first PROGRESS_CHANGED begins the loop that runs until onDestroy.
				int pos = getLastLocation(streamingMedia.getTimeNode());
				vv.start();
				vv.seekTo(pos);
				loadingDialog.dismiss();
				hideControllerDelay();
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});

		vv.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Resetting the node makes the final upload record the start of the video. The
				// thread is created with false, so it does not finish the activity itself; this
				// listener blocks its thread for 2000 ms and then calls finish.
				PlayedTimeNode = "00:00:00";
				new SendProgressThread(false).start();
				Toast.makeText(VideoPlayerActivity.this, "播放完毕",
						Toast.LENGTH_LONG).show();
				try {
					Thread.sleep(2000);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In full screen the back button only returns to the default size; otherwise the
				// progress upload runs and that thread finishes the activity.
				if (!isBack) {
					setVideoScale(SCREEN_DEFAULT);
				} else {
					new SendProgressThread(true).start();
				}
			}
		});
	}

	/**
	 * 滑动改变声音大小
	 * 
	 * @param percent
	 */
	private void onVolumeSlide(float percent) {
		// The stream volume is read only on the first call and kept as the base. With mMaxVolume
		// 15 and mVolume 5, a percent of 0.2 gives 3 + 5 = 8. A percent of -0.5 gives -7 + 5 = -2,
		// which is clamped to 0.
		if (mVolume == -1) {
			mVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0)
				mVolume = 0;
		}

		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume)
			index = mMaxVolume;
		else if (index < 0)
			index = 0;

		// 变更声音
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

	}

	/**
	 * This handler is created during field initialisation on the thread building the activity, and
	 * the worker thread posts dialogTask back to it. That way the dialog is created on this
	 * handler's thread rather than on the worker.
	 */
	Handler handler = new Handler(Looper.myLooper()) {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				new Thread(new Runnable() {

					@SuppressLint("HandlerLeak")
					@Override
					public void run() {

						// Takes the first record returned for this user and course; the network
						// calls run here so they stay off the handler's thread.
						usercourseinfo = new GetUserCosureInfo(getIntent()
								.getStringExtra("username"), getIntent()
								.getStringExtra("courseId"), 0).connect().get(
								0);
						videoSize = new GetVideoSize(usercourseinfo
								.getDOWNLOAD_URL()).getVideoSize();
						handler.post(dialogTask);
					}
				}).start();

				break;

			default:
				break;
			}

		}
	};

	/**
	 * Written by the worker thread in message 1 and read by dialogVideo after dialogTask is
	 * posted.
	 */
	UserCourseInfo usercourseinfo;
	String videoSize;

	public void downloadVideo() {
		// 查看本地是否下载过此课程
		File file = new File(getIntent().getStringExtra("localCourse"));
		// A file already at the localCourse path counts as downloaded; otherwise message 1 starts
		// the info and size lookup.
		if (file.exists()) {
			Toast.makeText(this, "该课程已经下载！", Toast.LENGTH_SHORT).show();
		} else {
			handler.sendEmptyMessage(1);
		}

	}

	Runnable dialogTask = new Runnable() {

		@Override
		public void run() {
			dialogVideo();
		}
	};

	protected void dialogVideo() {
		// The confirm button starts the download with isOpen false and the expansion extra, then
		// closes the dialog.
		downloadDialog = new GetDialog().getdownLoadDialog(this,
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Toast.makeText(VideoPlayerActivity.this, "开始下载...",
								Toast.LENGTH_SHORT).show();
						DownCourseFile(usercourseinfo, false, getIntent()
								.getStringExtra("expansion"));
						downloadDialog.dismiss();
					}

				}, "此视频大小为:" + videoSize + "MB,是否下载？", true);
		downloadDialog.show();
	}

	private void DownCourseFile(final UserCourseInfo userCourseInfo,
			final boolean isOpen, final String fileExpansion) {

		// A status above zero is treated as connected; otherwise only the no-network toast is
		// shown.
		if (NetworkStatus.getNetWorkStatus(VideoPlayerActivity.this) > 0) {
			// Duplicates are detected by download URL against this activity's list only, not
			// against the application-wide list.
			if (!isDownloadExist(userCourseInfo.getDOWNLOAD_URL())) {

				// The entry is added to this page's list and to the application-wide download list
				// shared with the adapter before the file download starts on its own thread.
				mDownloadList.add(userCourseInfo);
				userAllInfoApplication.mDownloadList1.add(userCourseInfo);
				RefreshManager.setRefreshData(
						userAllInfoApplication.mDownloadList1,
						userAllInfoApplication.cdlAdapter);

				// The file transfer runs on its own thread so the click handler returns at once.
				new Thread() {
					@Override
					public void run() {
						FileHelper.downloadUserCourseFile(
								VideoPlayerActivity.this, userCourseInfo,
								fileExpansion, isOpen);
					}
				}.start();
			} else {
				Toast.makeText(this, "当前课程正在下载，请稍等！", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(this, getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isDownloadExist(String path) {
		// Scans linearly and stops at the first entry of either type whose non-null download URL
		// equals path; a null path matches nothing.
		boolean flag = false;
		for (int i = 0; i < mDownloadList.size(); i++) {
			Object lObject = mDownloadList.get(i);
			CourseInfo lCourseInfo = null;
			UserCourseInfo lUserCourseInfo = null;
			if (lObject instanceof CourseInfo) {
				lCourseInfo = (CourseInfo) lObject;
			} else if (lObject instanceof UserCourseInfo) {
				lUserCourseInfo = (UserCourseInfo) lObject;
			}

			if ((lCourseInfo != null && lCourseInfo.getDOWNLOAD_URL() != null && lCourseInfo
					.getDOWNLOAD_URL().equals(path))
					|| (lUserCourseInfo != null
							&& lUserCourseInfo.getDOWNLOAD_URL() != null && lUserCourseInfo
							.getDOWNLOAD_URL().equals(path))) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// All Tab Normal
			courseIntroTv.setTextColor(getResources().getColor(
					R.color.tab_tv_normal));
			courseListTv.setTextColor(getResources().getColor(
					R.color.tab_tv_normal));
			courseEvaluateTv.setTextColor(getResources().getColor(
					R.color.tab_tv_normal));
			courseRelatedTv.setTextColor(getResources().getColor(
					R.color.tab_tv_normal));

			courseIntroIv.setBackgroundDrawable(null);
			courseListIv.setBackgroundDrawable(null);
			courseEvaluateIv.setBackgroundDrawable(null);
			courseRelatedIv.setBackgroundDrawable(null);

			totallayout.setVisibility(View.GONE);
			threeLl.setVisibility(View.GONE);
			switch (v.getId()) {
			// Blue
			case R.id.courseIntroRl:
				courseIntroTv.setTextColor(getResources()
						.getColor(R.color.blues));
				courseIntroIv.setBackgroundResource(R.color.blues);
				totallayout.setVisibility(View.VISIBLE);
				break;
			case R.id.courseListRl:
				courseListTv.setTextColor(getResources()
						.getColor(R.color.blues));
				courseListIv.setBackgroundResource(R.color.blues);
				break;
			case R.id.courseEvaluateRl:
				courseEvaluateTv.setTextColor(getResources().getColor(
						R.color.blues));
				courseEvaluateIv.setBackgroundResource(R.color.blues);
				threeLl.setVisibility(View.VISIBLE);
				break;
			case R.id.courseRelatedRl:
				courseRelatedTv.setTextColor(getResources().getColor(
						R.color.blues));
				courseRelatedIv.setBackgroundResource(R.color.blues);
				break;
			default:
				break;
			}
		}
	};

	Handler myHandler = new Handler() {
		// Created during field initialisation without a looper argument, so it runs on the thread
		// that built the activity; PROGRESS_CHANGED reschedules itself every 500 ms.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				int i = vv.getCurrentPosition();
				seekBar.setProgress(i);

				// Buffer percent is scaled to the seek bar range; with a max of 600000 ms and 40%
				// buffered, secondary progress is 240000.
				if (isOnline) {
					int j = vv.getBufferPercentage();
					seekBar.setSecondaryProgress(j * seekBar.getMax() / 100);
				} else
					seekBar.setSecondaryProgress(0);

				i /= 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				// This sums back to the whole seconds played, the same value as i.
				int playedSeconds = hour * 3600 + minute * 60 + second;

				int duration = vv.getDuration();
				seekBar.setMax(duration);

				duration /= 1000;
				int durMinute = duration / 60;
				int durHour = durMinute / 60;
				int durSecond = duration % 60;

				// The percent uses integer division: 90 s played of 600 s gives 15, and a zero
				// total skips the update so the last value remains.
				int totalTime = durHour * 3600 + durMinute % 60 * 60 + durSecond;
				if (totalTime != 0)
					playedPercent = playedSeconds * 100 / totalTime;

				// A CurrentProgress extra of "100" pins the display at 100% no matter how far
				// playback is.
				if (getIntent().getStringExtra("CurrentProgress").equals("100")) {
					courseprogress_tv.setText("100%");
					course_progress.setProgress(100);
				} else {
					courseprogress_tv.setText(playedPercent + "%");
					course_progress.setProgress(playedPercent);
				}

				PlayedTimeNode = String.format("%02d:%02d:%02d", hour, minute,
						second);
				playedTextView.setText(PlayedTimeNode);
				// Once the played time equals the duration text, the node is reset so a later
				// upload records the start of the video.
				if (PlayedTimeNode.equals(durationTextView.getText().toString())) {
					PlayedTimeNode = "00:00:00";
				}

				// 每播放满一分钟上传一次进度
				if (minute != minutes && minute > minutes) {
					minutes = minute;
					new SendProgressThread(false).start();
				}
				// onDestroy removes this pending message, which stops the loop.
				myHandler.sendEmptyMessageDelayed(PROGRESS_CHANGED, 500);
				break;
			case HIDE_CONTROLER:
				// hideController is empty, so this message currently has no visible effect.
				hideController();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	class SendProgressThread extends Thread {
		/**
		 * True when the activity should close after the progress is saved, as from the back key or
		 * back button.
		 */
		private boolean isFinish = false;

		public SendProgressThread(boolean isFinish) {
			this.isFinish = isFinish;
		}

		@Override
		public void run() {

			// The DAO is created lazily on the first upload thread and then reused through the
			// activity field.
			if (pathInfoDao == null) {
				pathInfoDao = new PathInfoDao(getApplicationContext());
			}

			String sendResult = "";
			// The node is sent as "hhmmss". Only the first four characters of the reply are kept,
			// so any reply starting with "true" counts as success.
			if (NetworkStatus.getNetWorkStatus(VideoPlayerActivity.this) > 0) {
				sendResult = new UploadTimeNode(streamingMedia.getUserId(),
						streamingMedia.getCourseId(),
						PlayedTimeNode.replace(":", "")).connect();
				if (sendResult.length() > 4) {
					sendResult = sendResult.substring(0, 4);
				}
			}
			// The saved record copies streamingMedia with the current node; setState(0) after the
			// copy makes the stored state 0.
			PathInfo pathInfo = new PathInfo();
			pathInfo.setId(streamingMedia.getId());
			pathInfo.setPathName(streamingMedia.getPathName());
			pathInfo.setCourseId(streamingMedia.getCourseId());
			pathInfo.setTimeNode(PlayedTimeNode.replace(":", ""));
			pathInfo.setUserId(streamingMedia.getUserId());
			pathInfo.setCourseName(streamingMedia.getCourseName());
			pathInfo.setState(streamingMedia.getState());
			pathInfo.setState(0);
			// The record is updated whether or not the upload succeeded; a failed upload also
			// inserts the time node locally.
			pathInfoDao.updatePathInfo(pathInfo);

			// 上传失败时保存到本地
			if (!sendResult.equals("true")) {
				// With no network, sendResult stays empty, which also counts as a failed upload.
				pathInfoDao.insertTimeNode(pathInfo, VideoPlayerActivity.this);
			}

			// Finishing happens only when requested and the view is at the default size; from full
			// screen the activity stays open.
			if (isFinish && isBack) {
				finish();
			}
		}
	}

	/**
	 * 将"hhmmss"格式的时间点转换为毫秒，并回退5秒
	 */
	private int getLastLocation(String timeNode) {
		// "001230" becomes 750 s, which is 750000 ms, and then 745000 after stepping back 5 s.
		// Values of 5000 ms or less are not reduced. A null, short or non-numeric node throws, and
		// the catch leaves pos at 0.
		int pos = 0;
		try {
			int hour = Integer.parseInt(timeNode.substring(0, 2));
			int minute = Integer.parseInt(timeNode.substring(2, 4));
			int second = Integer.parseInt(timeNode.substring(4, 6));
			pos = (hour * 3600 + minute * 60 + second) * 1000;

			if (pos > 5 * 1000)
				pos -= 5 * 1000;
		} catch (Exception e) {

		}
		return pos;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gestures get the event first; only an event they do not consume goes to the default
		// handling.
		boolean result = mGestureDetector.onTouchEvent(event);

		if (!result) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
			}
			result = super.onTouchEvent(event);
		}
		return result;
	}

	@Override
	protected void onStart() {
		// The receiver object is created once and registered for connectivity changes on every
		// start.
		if (receiver == null)
			receiver = new NetWorkReceiver();
		IntentFilter inf = new IntentFilter();
		inf.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(receiver, inf);

		if (!isChangedVideo) {
			// On the first start playedTime is 0; after a pause it is the position saved in
			// onPause.
			vv.seekTo(playedTime);
			vv.start();
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// The display size is re-read because rotation swaps width and height. The hide, show and
		// delayed-hide sequence restarts the controller timer.
		getScreenSize();
		if (isControllerShow) {
			cancelDelayHide();
			hideController();
			showController();
			hideControllerDelay();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		// The position is saved before pausing so onStart and onResume can seek back to it.
		playedTime = vv.getCurrentPosition();
		vv.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {

		if (!isChangedVideo) {
			vv.seekTo(playedTime);
			vv.start();
		} else
			isChangedVideo = false;

		if (vv.isPlaying()) {
			hideControllerDelay();
		}
		super.onResume();
	}

	protected void onDestroy() {
		// Pending ticks and hides are removed so neither handler message reaches the views after
		// destroy.
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROLER);
		if (vv.isPlaying())
			vv.stopPlayback();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed; it starts the upload thread, which finishes the
		// activity when at the default size. Other keys use the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
			new SendProgressThread(true).start();// 按返回键执行的事件
		else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

	/**
	 * 获取手机显示参数
	 */
	private void getScreenSize() {
		// These are the raw sizes for the current orientation, which is why getScreenSize is
		// called again after a configuration change.
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}

	/**
	 * 隐藏控制信息条（空实现）
	 */
	private void hideController() {
	}

	/**
	 * 延迟后隐藏所有控制信息条
	 */
	private void hideControllerDelay() {
		// Queues a hide TIME ms from now; callers use cancelDelayHide first to avoid stacking
		// messages.
		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
	}

	/**
	 * 显示控制信息条（空实现）
	 */
	private void showController() {
	}

	/**
	 * 取消延迟隐藏所有控制信息条消息
	 */
	private void cancelDelayHide() {
		// Removes every pending HIDE_CONTROLER message.
		myHandler.removeMessages(HIDE_CONTROLER);
	}

	/**
	 * 设置全屏和默认尺寸
	 * 
	 * @param flag
	 */
	private void setVideoScale(int flag) {

		// Full screen forces landscape and passes (screenHeight, screenWidth) as the new width and
		// height, because the size was measured in portrait. For example, a 720x1280 portrait
		// display gives width 1280 and height 720. The default mode restores portrait, the stored
		// layout size and the normal window flags.
		switch (flag) {
		case SCREEN_FULL:
			// Clearing isBack makes the back button and back-key upload keep the activity open.
			isBack = false;
			bigButton.setVisibility(View.GONE);

			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			vv.setVideoScale(screenHeight, screenWidth);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		case SCREEN_DEFAULT:

			// The title is hidden when returning to the default size.
			isBack = true;
			videoTitle.setVisibility(View.GONE);
			bigButton.setVisibility(View.VISIBLE);

			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			vv.setVideoScale(VideoViewWeith, VideoViewHeight);

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}

	}
}
