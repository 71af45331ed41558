/*
 * Shows a VideoView with a play/pause button, a seek bar and time labels. A looping handler
 * refreshes the controls once per second. The loop starts with startHandler or onResume and stops
 * with onPause. Each refresh also reports to the listener set through setCurrentTime, and the
 * owner controls playback through videoView and setVideoPath.
 */
package cc.jalnotra.jy365.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.jy365.zhengzhou.R;

/**
 * 课程详情页的播放器：视频、返回和下载按钮，底部播放/暂停、进度条和时间。
 * startHandler()后每秒刷新进度，并通过GetCurrentTimeListener报告播放百分比和每满一分钟的时间点。
 */
public class SuperVideoView extends RelativeLayout {

	public interface GetCurrentTimeListener {
		/** 已播放的百分比 0-100 */
		void onCurrentProgress(int progress);

		/** 每多播放满一分钟回调一次，参数为"hh:mm:ss" */
		void onCurrentMinuteTime(String PlayedTimeNode);
	}

	public VideoView videoView;
	public ImageView downloadVideoIv;
	public ImageButton backIbtn;
	private ImageView controllerBtn;
	private SeekBar seekBar;
	private TextView currentTv, totalTv;
	private GetCurrentTimeListener mListener;
	/** 已报告过的播放分钟数 */
	private int minutes = 0;

	/**
	 * Created while the view is built, so it runs on that thread's looper. Each message reposts
	 * itself after one second, making it a loop that stops only when message 0 is removed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateProgress();
			// The next tick is scheduled after the current refresh.
			sendEmptyMessageDelayed(0, 1000);
		}
	};

	public SuperVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.video_layout, this);
		videoView = (VideoView) findViewById(R.id.videoView);
		downloadVideoIv = (ImageView) findViewById(R.id.download_iv);
		backIbtn = (ImageButton) findViewById(R.id.backIbtn);
		controllerBtn = (ImageView) findViewById(R.id.btn_controller);
		seekBar = (SeekBar) findViewById(R.id.seekbar_progress);
		currentTv = (TextView) findViewById(R.id.tv_currentProgress);
		totalTv = (TextView) findViewById(R.id.tv_totalProgress);
		// The icon is updated right after the toggle so it shows the new state without waiting for
		// the next tick.
		controllerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView.isPlaying()) {
					videoView.pause();
				} else {
					videoView.start();
				}
				updateController();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Only user drags seek, because the seek bar's max is the duration in
				// milliseconds. Changes made by updateProgress have fromUser false and do not seek
				// again.
				if (fromUser) {
					videoView.seekTo(progress);
					currentTv.setText(formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
	}

	/** 播放页面保持亮屏 */
	public void register(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void setVideoPath(String path) {
		videoView.setVideoPath(path);
	}

	public void setCurrentTime(GetCurrentTimeListener listener) {
		mListener = listener;
	}

	public void startHandler() {
		// Removes any pending tick first, so repeated calls do not start a second loop.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Stops the loop before pausing so no tick runs against the paused player.
	 */
	public void onPause() {
		mHandler.removeMessages(0);
		videoView.pause();
		updateController();
	}

	/**
	 * Restarts only the refresh loop; playback stays paused until the play button is pressed.
	 */
	public void onResume() {
		startHandler();
	}

	private void updateController() {
		controllerBtn.setImageResource(videoView.isPlaying() ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
	}

	private void updateProgress() {
		updateController();
		int position = videoView.getCurrentPosition();
		int duration = videoView.getDuration();
		// 未准备好时时长为-1
		if (duration <= 0) {
			return;
		}
		// The seek bar works in milliseconds, so its range matches the player's positions.
		seekBar.setMax(duration);
		seekBar.setProgress(position);
		currentTv.setText(formatTime(position));
		totalTv.setText(formatTime(duration));
		if (mListener != null) {
			// Multiplied as long so large positions do not overflow. For example, 30000 ms of
			// 120000 ms gives 25.
			mListener.onCurrentProgress((int) (position * 100L / duration));
			// Fires when the whole minutes played exceed the last reported count. For example, at
			// 125000 ms it reports "00:02:05" if minutes was 1, then sets minutes to 2. Seeking
			// back does not lower minutes.
			if (position / 60000 > minutes) {
				minutes = position / 60000;
				mListener.onCurrentMinuteTime(formatTime(position));
			}
		}
	}

	/**
	 * For example, 3725000 ms is 3725 s, giving "01:02:05".
	 */
	private static String formatTime(int millis) {
		int seconds = millis / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
