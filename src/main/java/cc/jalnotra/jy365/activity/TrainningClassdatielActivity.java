/*
 * Shows one training class's details, taken from the launching Intent's string extras, and lets
 * the user sign up for it or cancel a sign-up. onCreate binds the views first, then fills them
 * from the extras. tc_isup ("1" means signed up) decides which action button is shown and is
 * checked again on each click. A click starts a background worker that sends the matching request
 * with the user's mail and tc_ID, then posts back to the main thread to show a toast and, on
 * success, flip tc_isup.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.appinterface.UpdateTrainningStudentdown;
import cc.jalnotra.jy365.appinterface.UpdateTrainningStudentup;
import cc.jalnotra.jy365.db.LightDBHelper;

import com.jy365.zhengzhou.R;

/*
 * 离线课程详情类
 * 
 */
public class TrainningClassdatielActivity extends Activity {

	private Button chapterinfoback_bt2;
	private TextView tc_Nametxt;
	private TextView tc_SignStartTimetxt;
	private TextView tc_ClassCreditstxt;
	private TextView tc_SignEndTimetxt;
	private TextView tc_StartTimetxt;
	private TextView tc_EndTimetxt;
	private TextView tc_HostedGrouptxt;
	private TextView tc_HostedAddtxt;
	private TextView tc_Plantxt;
	private Button quxiao_bt;
	private Button baoming_bt;
	private String tc_Name;
	private String tc_SignStartTime;
	private String tc_ClassCredits;
	private String tc_SignEndTime;
	private String tc_StartTime;
	private String tc_EndTime;
	private String tc_HostedGroup;
	private String tc_HostedAdd;
	private String tc_Plan;
	private String tc_ID;
	/**
	 * Signed-up flag from the extras; "1" means signed up, and each worker rewrites it after a
	 * successful reply.
	 */
	private String tc_isup;
	/**
	 * Last server reply; a worker thread writes it and the Runnable it posts reads it on the main
	 * thread.
	 */
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trainningclassdatielactivity);
		// Must run before initdate, which calls setText and setOnClickListener on the views looked
		// up here.
		initview();
		initdate();
	}

	/**
	 * Each extra is read under its own key. tc_isup must be present, since equals is called on it
	 * directly.
	 */
	private void initdate() {
		tc_Name = getIntent().getStringExtra("tc_Name");
		tc_SignStartTime = getIntent().getStringExtra("tc_SignStartTime");
		tc_ClassCredits = getIntent().getStringExtra("tc_ClassCredits");
		tc_SignEndTime = getIntent().getStringExtra("tc_SignEndTime");
		tc_StartTime = getIntent().getStringExtra("tc_StartTime");
		tc_EndTime = getIntent().getStringExtra("tc_EndTime");
		tc_HostedGroup = getIntent().getStringExtra("tc_HostedGroup");
		tc_HostedAdd = getIntent().getStringExtra("tc_HostedAdd");
		tc_Plan = getIntent().getStringExtra("tc_Plan");
		tc_ID = getIntent().getStringExtra("tc_ID");
		tc_isup = getIntent().getStringExtra("tc_isup");

		tc_Nametxt.setText(tc_Name);
		tc_SignStartTimetxt.setText(tc_SignStartTime);
		tc_ClassCreditstxt.setText(tc_ClassCredits);
		tc_SignEndTimetxt.setText(tc_SignEndTime);
		tc_StartTimetxt.setText(tc_StartTime);
		tc_EndTimetxt.setText(tc_EndTime);
		tc_HostedGrouptxt.setText(tc_HostedGroup);
		tc_HostedAddtxt.setText(tc_HostedAdd);
		tc_Plantxt.setText(tc_Plan);
		// Button visibility is set only here, from the value the screen was opened with.
		if (tc_isup.equals("1")) {
			quxiao_bt.setVisibility(View.VISIBLE);
		} else {
			baoming_bt.setVisibility(View.VISIBLE);
		}
		chapterinfoback_bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 取消报名
		quxiao_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at click time because a finished worker may have changed tc_isup since
				// the screen opened.
				if (tc_isup.equals("1")) {
					// The worker runs as the Runnable of a new Thread. Its constructor runs here
					// on the main thread, which is where its Handler is created.
					new Thread(new CancelSignUpThread()).start();
				} else {
					Toast.makeText(TrainningClassdatielActivity.this, "未报名,无需取消", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// 参加报名
		baoming_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tc_isup.equals("1")) {
					Toast.makeText(TrainningClassdatielActivity.this,
							"已报名成功,无需重复报名", Toast.LENGTH_SHORT).show();
				} else {
					new Thread(new SignUpThread()).start();
				}
			}
		});

	}

	private void initview() {
		chapterinfoback_bt2 = (Button) findViewById(R.id.chapterinfoback_bt2);
		tc_Nametxt = (TextView) findViewById(R.id.tc_Nametxt);
		tc_SignStartTimetxt = (TextView) findViewById(R.id.tc_SignStartTimetxt);
		tc_ClassCreditstxt = (TextView) findViewById(R.id.tc_ClassCreditstxt);
		tc_SignEndTimetxt = (TextView) findViewById(R.id.tc_SignEndTimetxt);
		tc_StartTimetxt = (TextView) findViewById(R.id.tc_StartTimetxt);
		tc_EndTimetxt = (TextView) findViewById(R.id.tc_EndTimetxt);
		tc_HostedGrouptxt = (TextView) findViewById(R.id.tc_HostedGrouptxt);
		tc_HostedAddtxt = (TextView) findViewById(R.id.tc_HostedAddtxt);
		tc_Plantxt = (TextView) findViewById(R.id.tc_Plantxt);
		quxiao_bt = (Button) findViewById(R.id.quxiao_bt);
		baoming_bt = (Button) findViewById(R.id.baoming_bt);
	}

	// 取消报名
	class CancelSignUpThread extends Thread {
		/**
		 * Created while the worker object is built on the main thread, so it uses the main looper,
		 * and posted code may show toasts.
		 */
		private Handler handler = new Handler();

		public CancelSignUpThread() {

		}

		@Override
		public void run() {
			// Sends the user's mail and this class's tc_ID, and keeps the reply in the shared
			// result field for the posted Runnable.
			result = new UpdateTrainningStudentdown(
					LightDBHelper.getUserMail(TrainningClassdatielActivity.this),tc_ID).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// "0" means failure and "1" success. Any other result shows nothing and leaves
					// tc_isup unchanged.
					if (result.equals("0")) {
						Toast.makeText(TrainningClassdatielActivity.this, "取消失败",
								Toast.LENGTH_SHORT).show();
					} else if (result.equals("1")) {
						Toast.makeText(TrainningClassdatielActivity.this, "取消成功",
								Toast.LENGTH_LONG).show();
						// After this, a later sign-up click sends a request instead of showing the
						// already-signed-up toast.
						tc_isup = "0";
					}
				}
			});
		}
	}

	// 报名
	class SignUpThread extends Thread {
		/**
		 * Bound to the main thread in the same way as the Handler in CancelSignUpThread.
		 */
		private Handler handler = new Handler();

		public SignUpThread() {

		}

		@Override
		public void run() {
			// Same flow as the cancel worker, but through the sign-up request.
			result = new UpdateTrainningStudentup(
					LightDBHelper.getUserMail(TrainningClassdatielActivity.this),
					tc_ID).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// "0" means already signed up, "1" success, "2" no permission and "3" class
					// full. Any other reply shows nothing and leaves tc_isup unchanged.
					if (result.equals("0")) {
						Toast.makeText(TrainningClassdatielActivity.this, "已报名",
								Toast.LENGTH_SHORT).show();
					} else if (result.equals("1")) {
						Toast.makeText(TrainningClassdatielActivity.this,
								"报名成功", Toast.LENGTH_LONG).show();
						// After this, a later cancel click sends the request instead of showing
						// the not-signed-up toast.
						tc_isup = "1";
					} else if (result.equals("2")) {
						Toast.makeText(TrainningClassdatielActivity.this,
								"无权限报名", Toast.LENGTH_LONG).show();
					} else if (result.equals("3")) {
						Toast.makeText(TrainningClassdatielActivity.this,
								"报名人数已满", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
}
