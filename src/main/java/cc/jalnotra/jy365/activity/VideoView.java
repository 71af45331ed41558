/*
 * Drives its own MediaPlayer on this SurfaceView. A player is opened only once both a path (from
 * setVideoPath) and a live surface (from surfaceCreated) exist. Whichever of the two arrives
 * second triggers openVideo, which replaces any earlier player and prepares asynchronously. start
 * and seekTo calls made before onPrepared are stored and applied there, and the position and
 * duration queries return defaults until then. When the surface is destroyed the player is
 * released, so after the surface is rebuilt playback begins at 0, unless seekTo was called
 * meanwhile, and it auto-starts if start is still pending.
 */
package cc.jalnotra.jy365.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * 在SurfaceView上用MediaPlayer播放的视频View（VideoPlayerActivity用），可用setVideoScale改变大小，
 * 视频尺寸变化时回调MySizeChangeLinstener。Surface建好后才打开视频；准备好之前的start/seekTo先记下。
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnVideoSizeChangedListener {

	public interface MySizeChangeLinstener {
		void doMyThings();
	}

	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private String mPath;
	/**
	 * True only between onPrepared and the next release. It guards every direct call on
	 * mMediaPlayer.
	 */
	private boolean mPrepared = false;
	/**
	 * Records start intent. It survives surface recreation and is cleared by pause, stopPlayback
	 * and completion.
	 */
	private boolean mStartWhenPrepared = false;
	/**
	 * Pending seek in milliseconds, where 0 means none. A pending seek to 0 is therefore dropped,
	 * which matches a fresh player's start.
	 */
	private int mSeekWhenPrepared = 0;
	private int mBufferPercent = 0;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MySizeChangeLinstener mMySizeChangeLinstener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers for surface callbacks so that openVideo can run once a surface exists.
		getHolder().addCallback(this);
	}

	/**
	 * Requires LayoutParams to be set already, as they are for a view inflated inside a parent
	 * layout.
	 */
	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	public void setVideoPath(String path) {
		mPath = path;
		// Clears any pending seek so a new path starts from the beginning unless seekTo follows.
		mSeekWhenPrepared = 0;
		openVideo();
	}

	private void openVideo() {
		// Returns early until both inputs exist. The later of setVideoPath and surfaceCreated gets
		// past this check.
		if (mPath == null || mSurfaceHolder == null) {
			return;
		}
		// Releases the previous player so that only one ever holds the surface.
		release();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setDataSource(mPath);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			// Synchronous setup failures go to the same onError path as asynchronous errors
			// reported by the player.
			onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
	}

	public void start() {
		if (mPrepared) {
			mMediaPlayer.start();
		}
		// Set even when already prepared, so a player rebuilt after surface recreation starts on
		// its own.
		mStartWhenPrepared = true;
	}

	public void pause() {
		if (mPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		mStartWhenPrepared = false;
	}

	public void seekTo(int msec) {
		if (mPrepared) {
			mMediaPlayer.seekTo(msec);
		} else {
			// Only the last pending seek is kept.
			mSeekWhenPrepared = msec;
		}
	}

	public void stopPlayback() {
		release();
		mStartWhenPrepared = false;
	}

	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	public int getDuration() {
		return mPrepared ? mMediaPlayer.getDuration() : -1;
	}

	public int getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public int getBufferPercentage() {
		return mMediaPlayer != null ? mBufferPercent : 0;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mMySizeChangeLinstener = l;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		// Example: seekTo(5130000) before preparation is stored, applied here, then cleared so a
		// later re-prepare does not repeat it.
		if (mSeekWhenPrepared != 0) {
			mp.seekTo(mSeekWhenPrepared);
			mSeekWhenPrepared = 0;
		}
		if (mStartWhenPrepared) {
			mp.start();
		}
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(mp);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mStartWhenPrepared = false;
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(mp);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returns false when no listener is set. MediaPlayer then goes on to call onCompletion.
		return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mBufferPercent = percent;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (mMySizeChangeLinstener != null) {
			// Width and height are not passed on, so the listener has to query any sizes it needs
			// itself.
			mMySizeChangeLinstener.doMyThings();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		openVideo();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 界面切走时释放播放器，回来时Surface重建再打开，位置由调用者seekTo恢复
		mSurfaceHolder = null;
		// The holder is nulled first so that openVideo cannot reuse a destroyed surface.
		release();
	}
}
