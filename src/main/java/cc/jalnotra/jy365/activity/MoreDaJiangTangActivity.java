/*
 * Shows a list of training classes fetched from the server for a fixed type id, and opens a detail
 * screen for the class that is tapped. initdate wires the back button, starts a worker thread and
 * binds an adapter over the shared trainningclassinfoList. The thread appends the fetched items to
 * that list and posts a refresh to the main thread through a Handler. Taps read the same list by
 * position.
 */
package cc.jalnotra.jy365.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cc.jalnotra.jy365.activitytemplate.BaseActivity;
import cc.jalnotra.jy365.adapter.TrainClassInfoAdapter;
import cc.jalnotra.jy365.appinterface.GetTrainningClassInfoList;
import cc.jalnotra.jy365.data.TrainClassinfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.ArrayList;
import java.util.List;

public class MoreDaJiangTangActivity extends BaseActivity {
	private ListView moredjtlistview;
	private TrainClassInfoAdapter mTrainClassInfoAdapter;
	private List<TrainClassinfo> trainningclassinfoList;
	/**
	 * Fixed type id sent with every list request from this screen.
	 */
	private String typeid = "18";
	private Button chapterinfoback_bt2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moredajiangtangactivity);
		initview();
		initdate();
	}

	private void initview() {
		moredjtlistview = (ListView) findViewById(R.id.moredjtlistview);
		chapterinfoback_bt2 = (Button) findViewById(R.id.chapterinfoback_bt2);
	}

	private void initdate() {
		chapterinfoback_bt2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
        // Requests the list for the stored user mail and typeid. The rows reach the screen only
        // through the adapter refresh that the thread posts.
        new GetTrainningClassInofThread(LightDBHelper.getUserMail(this), typeid).start();
		trainningclassinfoList=new ArrayList<TrainClassinfo>();
        mTrainClassInfoAdapter=new TrainClassInfoAdapter(this, trainningclassinfoList);
        moredjtlistview.setAdapter(mTrainClassInfoAdapter);
        moredjtlistview.setCacheColorHint(Color.TRANSPARENT);
        moredjtlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A tap does nothing unless the network status is positive, and no message is
				// shown.
				if (NetworkStatus.getNetWorkStatus(MoreDaJiangTangActivity.this) > 0) {
					Intent intent=new Intent(MoreDaJiangTangActivity.this, TrainningClassdatielActivity.class);
					// The position indexes the list directly, so list and adapter rows must keep
					// the same order. Eleven fields of the clicked class are copied as extras.
					intent.putExtra("tc_ID", trainningclassinfoList.get(arg2).getTc_ID());
					intent.putExtra("tc_Name", trainningclassinfoList.get(arg2).getTc_Name());
					intent.putExtra("tc_SignStartTime", trainningclassinfoList.get(arg2).getTc_SignStartTime());
					intent.putExtra("tc_SignEndTime", trainningclassinfoList.get(arg2).getTc_SignEndTime());
					intent.putExtra("tc_StartTime", trainningclassinfoList.get(arg2).getTc_StartTime());
					intent.putExtra("tc_EndTime", trainningclassinfoList.get(arg2).getTc_EndTime());
					intent.putExtra("tc_HostedGroup", trainningclassinfoList.get(arg2).getTc_HostedGroup());
					intent.putExtra("tc_HostedAdd", trainningclassinfoList.get(arg2).getTc_HostedAdd());
					intent.putExtra("tc_Plan", trainningclassinfoList.get(arg2).getTc_Plan());
					intent.putExtra("tc_ClassCredits", trainningclassinfoList.get(arg2).getTc_ClassCredits());
					intent.putExtra("tc_isup", trainningclassinfoList.get(arg2).getTc_isup());

					startActivity(intent);
				}
			}
		});
	}

	class GetTrainningClassInofThread extends Thread {

		/**
		 * Built in a field initializer, so the Handler belongs to the thread that constructs this
		 * object, the UI thread here, and its posts run there.
		 */
		private Handler handler = new Handler();
		private String typeid;
		private String userid;

		public GetTrainningClassInofThread(String userid, String typeid) {
			this.typeid = typeid;
			this.userid = userid;
		}

		@Override
		public void run() {
			List<TrainClassinfo> lTrainClassinfoList = new GetTrainningClassInfoList(
					userid, typeid).connect();
			// A null or empty result leaves the list untouched.
			if (lTrainClassinfoList != null && lTrainClassinfoList.size() > 0) {
				trainningclassinfoList.addAll(lTrainClassinfoList);
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					// The adapter is notified only when the list holds at least one item, so an
					// empty response leaves the view as it was.
					if (trainningclassinfoList !=null
							&& trainningclassinfoList.size() > 0) {
						mTrainClassInfoAdapter.notifyDataSetChanged();
						System.out.println("weifwjleji="+trainningclassinfoList.size());
					}
				}
			});

		}

	}
}
