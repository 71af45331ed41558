/*
 * Scans a QR code with the camera and sends its text in a sign-in request. The camera opens once
 * onResume has run and the preview surface exists, whichever happens last. Each preview frame goes
 * to a decode HandlerThread, and the result comes back to the main handler. A failed decode arms
 * the one-shot callback for the next frame, so frames are decoded one after another rather than
 * queued. A decoded text starts signIn, which shows the outcome and finishes the activity.
 */
package com.mining.app.zxing.codescan;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import cc.jalnotra.jy365.appinterface.UserSignIn;
import cc.jalnotra.jy365.db.LightDBHelper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jy365.zhengzhou.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 扫码签到界面：相机预览帧交给解码线程识别二维码（内容为培训班id），识别出后用 UserSignIn 签到；
 * 没有二维码的帧继续扫描
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private SurfaceHolder holder;
	private boolean hasSurface;
	private Camera camera;
	private Camera.Size size;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final QRCodeReader reader = new QRCodeReader();

	/**
	 * Runs on the main thread and receives decode results posted from the decode thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				signIn((String) msg.obj);
			} else if (msg.what == R.id.decode_failed && camera != null) {
				// Skipped once onPause has released the camera, so a late result never touches a
				// released camera.
				camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Frames are decoded on this thread to keep the UI thread free.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				decode((byte[]) msg.obj);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once the surface is ready, the camera is opened now; otherwise surfaceCreated opens it.
		if (hasSurface) {
			initCamera();
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// The callback stays registered while the surface exists, so surfaceDestroyed can still
		// clear hasSurface.
		if (!hasSurface) {
			holder.removeCallback(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the decode thread's looper; messages still queued for it are dropped.
		decodeThread.quit();
	}

	private void initCamera() {
		try {
			// Any failure here, including a camera that is busy or unavailable, shows the
			// scan-failed toast and closes the screen.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			size = parameters.getPreviewSize();
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.startPreview();
			// Only one frame is delivered; later frames must be asked for again through the
			// decode_failed path.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.scanfailed, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Runs on the thread that opened the camera and passes the frame bytes to the decode
		// thread.
		decodeHandler.obtainMessage(R.id.decode, data).sendToTarget();
	}

	/** 解码线程：识别一帧（NV21 的亮度平面） */
	private void decode(byte[] data) {
		Message message;
		try {
			// NV21 starts with width*height luminance bytes, which is all PlanarYUVLuminanceSource
			// reads here. size is set in initCamera before the first callback is armed.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			message = handler.obtainMessage(R.id.decode_succeeded,
					reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
		} catch (ReaderException e) {
			message = handler.obtainMessage(R.id.decode_failed);
		} finally {
			// Reset after every frame so no state carries over to the next decode.
			reader.reset();
		}
		message.sendToTarget();
	}

	private void signIn(final String tcid) {
		new Thread() {
			@Override
			public void run() {
				// UserSignIn gets the values from LightDBHelper.getImei and getUserMail, the
				// scanned id and the local time as yyyy-MM-dd HH:mm:ss. connect() runs on this
				// background thread.
				final String result = new UserSignIn(LightDBHelper.getImei(MipcaActivityCapture.this), tcid,
						LightDBHelper.getUserMail(MipcaActivityCapture.this),
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).connect();
				// The toast and finish are posted back to the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// "1" is success, "2" means already signed in, "0" means not enrolled in
						// the class. Any other result, including null, counts as a failure.
						String text = "1".equals(result) ? getString(R.string.scansuccess) : "2".equals(result) ? "已签到"
								: "0".equals(result) ? "未报名该培训班" : getString(R.string.scanfailed);
						Toast.makeText(MipcaActivityCapture.this, text, Toast.LENGTH_LONG).show();
						finish();
					}
				});
			}
		}.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag stops a second surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing it makes the next onResume wait for surfaceCreated again.
		hasSurface = false;
	}
}
