/*
 * Plays a downloaded course file from a saved position and stores the position locally each time
 * the screen pauses. onCreate turns the "hhmmss" timeNode extra into milliseconds and sets the
 * file path. onResume seeks to that position and starts playback. onPause reads the current
 * position (or 0 after completion), turns it back into hhmmss and hands a PathInfo built from the
 * caller's id, courseId, username and state extras to PathInfoDao.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.db.dao.PathInfoDao;

import com.jy365.zhengzhou.R;

/**
 * 离线播放已下载的课程，离开时把进度存入本地（登录时再上传）
 */
public class DownVideoPlayerActivity extends Activity {

	private VideoView vv;
	/**
	 * Playback position in milliseconds: it starts as the parsed time node, onPause refreshes it,
	 * and onResume seeks to it.
	 */
	private int position;
	/**
	 * Set by the completion listener so that onPause saves 0 instead of the end position.
	 */
	private boolean completed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downvideoplayer);
		((TextView) findViewById(R.id.videoTitle)).setText(getIntent().getStringExtra("courseName"));
		findViewById(R.id.backsIb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vv = (VideoView) findViewById(R.id.vv);
		vv.setMediaController(new MediaController(this));
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// 播放完毕下次从头开始
				completed = true;
				finish();
			}
		});
		// "hhmmss"转换为毫秒
		try {
			String timeNode = getIntent().getStringExtra("timeNode");
			// Example: "012530" gives (1*3600 + 25*60 + 30)*1000 = 5130000 ms. A missing, short or
			// non-numeric extra throws, the exception is swallowed, and position stays 0, so
			// playback starts from the beginning.
			position = (Integer.parseInt(timeNode.substring(0, 2)) * 3600
					+ Integer.parseInt(timeNode.substring(2, 4)) * 60
					+ Integer.parseInt(timeNode.substring(4, 6))) * 1000;
		} catch (Exception e) {
		}
		vv.setVideoPath(getIntent().getStringExtra("pathName"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The seek comes before start so that each return to the screen continues where the last
		// pause left off.
		vv.seekTo(position);
		vv.start();
	}

	@Override
	protected void onPause() {
		// The position is read before pausing. After completion, completed forces 0 so the next
		// visit starts over.
		position = completed ? 0 : vv.getCurrentPosition();
		vv.pause();
		int s = position / 1000;
		PathInfo pathInfo = new PathInfo();
		pathInfo.setId(getIntent().getIntExtra("id", 0));
		pathInfo.setCourseId(getIntent().getStringExtra("courseId"));
		pathInfo.setUserId(getIntent().getStringExtra("username"));
		pathInfo.setState(getIntent().getIntExtra("state", 0));
		// Example: 5130 s gives 5130/3600 = 1, 5130/60%60 = 25 and 5130%60 = 30, which formats as
		// "012530".
		pathInfo.setTimeNode(String.format("%02d%02d%02d", s / 3600, s / 60 % 60, s % 60));
		PathInfoDao pathInfoDao = new PathInfoDao(this);
		pathInfoDao.updatePathInfo(pathInfo);
		pathInfoDao.insertTimeNode(pathInfo, this);
		super.onPause();
	}
}
