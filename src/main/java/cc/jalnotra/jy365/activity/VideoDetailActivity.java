/*
 * Plays a course video whose path and saved position come from the launching intent, fills the
 * course detail views from intent extras, and reports playback position as a time node. On prepare
 * it hides the loading dialog, starts playback and seeks to the saved node minus five seconds.
 * Each progress report runs on a SendProgressThread, which uploads when a network is available,
 * always updates the local PathInfo record, and stores the node locally when the upload reply is
 * not "true". The download button checks the local file, fetches course info and size off the main
 * thread, and confirming the size dialog queues the transfer.
 */
package cc.jalnotra.jy365.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.activitytemplate.BaseActivity;
import cc.jalnotra.jy365.adapter.CourseDownloadAdapter;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.appinterface.UploadTimeNode;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.util.FileHelper;
import cc.jalnotra.jy365.util.GetVideoSize;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.jy365.util.RefreshManager;
import cc.jalnotra.jy365.widget.SuperVideoView;

import com.jy365.zhengzhou.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends BaseActivity {
	/** 视频播放VIEW */
	SuperVideoView videoView;

	UserCourseInfo usercourseinfo;
	/** 课程详情TextView. */
	private TextView coursename_tv, coursetype_tv, courseteache_tv, score_tv,
			duration_tv, courseprogress_tv, coursedetail_tv;
	private RelativeLayout courseIntroRl, courseListRl, courseEvaluateRl,
			courseRelatedRl, totallayout;
	private LinearLayout threeLl;
	private ImageView courseIntroIv, courseListIv, courseEvaluateIv,
			courseRelatedIv;
	private TextView courseIntroTv, courseListTv, courseEvaluateTv,
			courseRelatedTv;
	private ProgressBar course_progress;
	/**
	 * Built from intent extras in onCreate; every progress report copies its fields and swaps in
	 * the current time node.
	 */
	private PathInfo currentPathInfo = new PathInfo();
	private PathInfoDao pathInfoDao;
	/**
	 * Millisecond position saved in onPause and sought back to in onResume; it stays 0 until the
	 * first pause.
	 */
	private int playedTime;
	/** 当前播放时间. */
	private String PlayedTimeNode = "00:00:00";
	private int minutes = 0;
	private UserAllInfoApplication userAllInfoApplication;
	/**
	 * Written by the worker thread in message 1 before the dialog is posted, then shown in the
	 * prompt as megabytes.
	 */
	String videoSize;
	/**
	 * Bound to the looper of the thread that constructs the activity. Message 1 starts the course
	 * info fetch.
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
						// Network calls run on this worker thread; only the first course in the
						// returned list is used.
						usercourseinfo = new GetUserCosureInfo(
								getIntent().getStringExtra("username"),
								getIntent().getStringExtra("courseId"), 0)
								.connect().get(0);
						videoSize = new GetVideoSize(usercourseinfo
								.getDOWNLOAD_URL()).getVideoSize();
						// Both fields are assigned before this post, so dialogVideo reads filled
						// values when it runs on the handler's thread.
						handler.post(showDialogRunnable);
					}
				}).start();
				break;
			default:
				break;
			}
		}
	};
	Runnable showDialogRunnable = new Runnable() {

		@Override
		public void run() {
			dialogVideo();
		}
	};
	private Dialog downloadDialog;
	private Dialog loadingDialog;
	/**
	 * Courses queued from this activity instance only; isDownloadExist checks this list, not the
	 * shared application list.
	 */
	private List<Object> mDownloadList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_videodetail);
		videoView = (SuperVideoView) findViewById(R.id.container);
		videoView.register(this);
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
		course_progress = (ProgressBar) findViewById(R.id.course_progress);
		coursename_tv = (TextView) findViewById(R.id.coursename_tv);
		coursetype_tv = (TextView) findViewById(R.id.coursetype_tv);
		courseteache_tv = (TextView) findViewById(R.id.courseteache_tv);
		score_tv = (TextView) findViewById(R.id.score_tv);
		duration_tv = (TextView) findViewById(R.id.duration_tv);
		courseprogress_tv = (TextView) findViewById(R.id.courseprogress_tv);
		coursedetail_tv = (TextView) findViewById(R.id.coursedetail_tv);
		courseIntroRl.setOnClickListener(clickListener);
		courseListRl.setOnClickListener(clickListener);
		courseEvaluateRl.setOnClickListener(clickListener);
		courseRelatedRl.setOnClickListener(clickListener);
		totallayout = (RelativeLayout) findViewById(R.id.totallayout);
		threeLl = (LinearLayout) findViewById(R.id.threeLl);
		userAllInfoApplication = (UserAllInfoApplication) getApplication();
		mDownloadList = new ArrayList<Object>();
		// A new adapter over the application-wide download list replaces the shared one each time
		// this activity is created.
		userAllInfoApplication.cdlAdapter = new CourseDownloadAdapter(
				userAllInfoApplication.mDownloadList1, this);

		// Stays visible until the player reports prepared.
		loadingDialog = new GetDialog().getLoginDialog(this,
				getString(R.string.waitmessage));
		loadingDialog.show();
		if (getIntent() != null && getIntent().getStringExtra("courseId") != null) {
			// Hides the download button when the flag is 1; any other value, or a missing extra
			// (default 0), shows it.
			if (getIntent().getIntExtra("isdownloadflag", 0) == 1) {
				videoView.downloadVideoIv.setVisibility(View.GONE);
			} else {
				videoView.downloadVideoIv.setVisibility(View.VISIBLE);
			}
			coursename_tv.setText(getIntent().getStringExtra("courseName"));
			coursetype_tv.setText(getIntent().getStringExtra("coursetype"));
			courseteache_tv.setText(getIntent().getStringExtra("teachername"));
			score_tv.setText(getIntent().getStringExtra("coursecredit"));
			duration_tv.setText(getIntent().getStringExtra("durcation"));
			coursedetail_tv.setText(getIntent().getStringExtra("coursedetail"));
			currentPathInfo.setCourseId(getIntent().getStringExtra("courseId"));
			currentPathInfo.setCourseName(getIntent().getStringExtra("courseName"));
			currentPathInfo.setPathName(getIntent().getStringExtra("pathName"));
			currentPathInfo.setTimeNode(getIntent().getStringExtra("timeNode"));
			currentPathInfo.setUserId(getIntent().getStringExtra("username"));
			currentPathInfo.setState(getIntent().getIntExtra("state", 0));
			currentPathInfo.setId(getIntent().getIntExtra("id", 0));
			videoView.setVideoPath(currentPathInfo.getPathName());
			videoView.downloadVideoIv
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							downloadVideo();
						}
					});
			videoView.backIbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reports the position and then finishes the activity from the worker thread.
					new SendProgressThread(true).start();
				}
			});

		} else {
			// Reached when the intent or its courseId is missing; finish() does not return early,
			// so the listeners below are still set.
			Toast.makeText(this, "视频信息不正确,无法播放！", Toast.LENGTH_SHORT)
					.show();
			finish();
		}
		videoView.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Resets the node before reporting, so a finished video stores "000000" as its
				// resume point.
				PlayedTimeNode = "00:00:00";
				new SendProgressThread(false).start();
				Toast.makeText(VideoDetailActivity.this, "播放完毕", Toast.LENGTH_LONG).show();
				// 两秒后关闭，不阻塞主线程
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 2000);
			}
		});
		videoView.setCurrentTime(new SuperVideoView.GetCurrentTimeListener() {

			@Override
			public void onCurrentProgress(int progress) {
				// When the intent says the course is already at 100, the bar stays at 100 whatever
				// progress playback reports.
				if (getIntent().getStringExtra("CurrentProgress").equals("100")) {
					courseprogress_tv.setText("100%");
					course_progress.setProgress(100);
				} else {
					courseprogress_tv.setText(progress + "%");
					course_progress.setProgress(progress);
				}
			}

			@Override
			public void onCurrentMinuteTime(String PlayedTimeNode) {
				// Stores the node in the field that SendProgressThread reads, then reports it.
				VideoDetailActivity.this.PlayedTimeNode = PlayedTimeNode;
				new SendProgressThread(false).start();
			}
		});
		videoView.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				loadingDialog.dismiss();
				// The seek comes after start and uses the position derived from the saved node.
				int pos = getLastLocation(currentPathInfo.getTimeNode());
				videoView.videoView.start();
				videoView.videoView.seekTo(pos);
				videoView.startHandler();
			}
		});
	}

	/**
	 * Parses an HHMMSS node into milliseconds and steps back five seconds, e.g. "012530" gives
	 * (1*3600+25*60+30)*1000 = 5130000, then 5125000. Results of 5000 or less are returned
	 * unchanged. A null, short or non-numeric node returns 0.
	 */
	private int getLastLocation(String timeNode) {
		int location = 0;
		try {
			int hours = Integer.parseInt(timeNode.substring(0, 2));
			int minute = Integer.parseInt(timeNode.substring(2, 4));
			int second = Integer.parseInt(timeNode.substring(4, 6));
			location = (hours * 60 * 60 + minute * 60 + second) * 1000;
			if (location > 5000) {
				location -= 5000;
			}
		} catch (Exception e) {
			return 0;
		}
		return location;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is read before the view is paused.
		playedTime = videoView.videoView.getCurrentPosition();
		videoView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.videoView.seekTo(playedTime);
		videoView.videoView.start();
		videoView.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: the method returns true and the thread finishes the activity after
		// reporting. Other keys take the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new SendProgressThread(true).start();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Playback is stopped only if it is still running.
		if (videoView.videoView.isPlaying()) {
			videoView.videoView.stopPlayback();
		}
	}

	/** 发送播放进度线程类. */
	class SendProgressThread extends Thread {
		/**
		 * When true, the activity is finished after the report and both database writes.
		 */
		private boolean isFinish = false;

		public SendProgressThread(boolean finishActivity) {
			isFinish = finishActivity;
		}

		@Override
		public void run() {
			// The DAO is created lazily on the first report, on this worker thread.
			if (pathInfoDao == null) {
				pathInfoDao = new PathInfoDao(getApplicationContext());
			}
			String sendResult = "";
			// Uploads only when the status is above 0; otherwise sendResult stays empty and the
			// node is stored locally.
			if (NetworkStatus.getNetWorkStatus(VideoDetailActivity.this) > 0) {
				sendResult = new UploadTimeNode(currentPathInfo.getUserId(),
						currentPathInfo.getCourseId(), PlayedTimeNode.replace(":",
								"")).connect();
				// Only the first four characters are compared, so any reply starting with "true"
				// counts as success.
				if (sendResult.length() > 4) {
					sendResult = sendResult.substring(0, 4);
				}
			}
			// Copies currentPathInfo with colons removed from the node, e.g. "00:12:05" becomes
			// "001205".
			PathInfo pathInfo = new PathInfo();
			pathInfo.setId(currentPathInfo.getId());
			pathInfo.setPathName(currentPathInfo.getPathName());
			pathInfo.setCourseId(currentPathInfo.getCourseId());
			pathInfo.setTimeNode(PlayedTimeNode.replace(":", ""));
			pathInfo.setUserId(currentPathInfo.getUserId());
			pathInfo.setCourseName(currentPathInfo.getCourseName());
			pathInfo.setState(currentPathInfo.getState());
			pathInfo.setState(0);
			// The local record is updated whatever the upload result.
			pathInfoDao.updatePathInfo(pathInfo);
			// A failed or skipped upload keeps the node through insertTimeNode.
			if (!sendResult.equals("true")) {
				pathInfoDao.insertTimeNode(pathInfo, VideoDetailActivity.this);
			}
			if (isFinish) {
				finish();
			}
		}

	}

	// 下载按钮事件
	public void downloadVideo() {
		// The "localCourse" extra names the downloaded file; if it exists the download is refused.
		File file = new File(getIntent().getStringExtra("localCourse"));
		if (file.exists()) {
			Toast.makeText(this, "该课程已经下载！", Toast.LENGTH_SHORT).show();
		} else {
			// Fetching course info and video size runs through the handler, so nothing blocks the
			// main thread.
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * Builds the confirm dialog with the fetched size. Confirming downloads with isOpen false and
	 * the file extension from the "expansion" extra.
	 */
	protected void dialogVideo() {
		downloadDialog = new GetDialog().getdownLoadDialog(this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(VideoDetailActivity.this, "开始下载...",
								Toast.LENGTH_SHORT).show();
						DownCourseFile(usercourseinfo, false, getIntent()
								.getStringExtra("expansion"));
						downloadDialog.dismiss();
					}
				}, "此视频大小为:" + videoSize + "MB,是否下载？", true);
		downloadDialog.show();

	}

	/** 下载课程. */
	private void DownCourseFile(final UserCourseInfo userInfo,
			final boolean isOpen, final String fileExpansion) {
		// Without a network, only a toast is shown.
		if (NetworkStatus.getNetWorkStatus(this) > 0) {
			if (!isDownloadExist(userInfo.getDOWNLOAD_URL())) {
				// The course is added to this page's list and the shared application list, and the
				// adapter is refreshed before the file transfer thread starts.
				mDownloadList.add(userInfo);
				userAllInfoApplication.mDownloadList1.add(userInfo);
				RefreshManager.setRefreshData(
						userAllInfoApplication.mDownloadList1,
						userAllInfoApplication.cdlAdapter);
				// The file transfer runs on its own thread after both lists and the adapter are
				// updated.
				new Thread() {
					public void run() {
						FileHelper.downloadUserCourseFile(VideoDetailActivity.this,
								userInfo, fileExpansion, isOpen);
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

	/** 判断下载列表中是否存在当前课程(防止重复下载). */
	public boolean isDownloadExist(String path) {
		// Compares the download URL of each CourseInfo or UserCourseInfo item with path. Other
		// item types and null URLs never match, and the first match returns true.
		for (int i = 0; i < mDownloadList.size(); i++) {
			Object listItem = mDownloadList.get(i);
			CourseInfo listCourseInfo = null;
			UserCourseInfo listUserCourseInfo = null;
			if (listItem instanceof CourseInfo) {
				listCourseInfo = (CourseInfo) listItem;
			} else if (listItem instanceof UserCourseInfo) {
				listUserCourseInfo = (UserCourseInfo) listItem;
			}
			if ((listCourseInfo != null && listCourseInfo.getDOWNLOAD_URL() != null && listCourseInfo
					.getDOWNLOAD_URL().equals(path))
					|| (listUserCourseInfo != null
							&& listUserCourseInfo.getDOWNLOAD_URL() != null && listUserCourseInfo
							.getDOWNLOAD_URL().equals(path))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Resets all four tabs to the normal colour, clears their indicators and hides both panels,
	 * then highlights the clicked tab. Intro shows totallayout, evaluate shows threeLl, and the
	 * list and related tabs show neither.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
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
			case R.id.courseIntroRl:
				courseIntroTv.setTextColor(getResources().getColor(
						R.color.blues));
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
			}
		}
	};
}
