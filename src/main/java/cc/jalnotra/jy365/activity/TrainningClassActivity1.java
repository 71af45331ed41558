/*
 * Shows one list of training classes, fetched at start for the mail from LightDBHelper.getUserMail
 * and the type id "0", with a back button that closes the screen. A worker thread calls
 * GetTrainningClassInfoList and appends the result to the list the adapter holds. It then posts
 * notifyDataSetChanged to the main thread through a Handler made when the thread object was
 * created. Tapping a row opens TrainningClassdatielActivity with that class's fields as extras.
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

public class TrainningClassActivity1 extends BaseActivity{
	private ListView trainningclassdetiallistview1;
	private Button chapterinfoback_bt4;
	private List<TrainClassinfo> trainningclassinfoList1;
	private TrainClassInfoAdapter mTrainClassInfoAdapter1;
	 /**
	  * Sent as the type id of the single request; nothing here changes it.
	  */
	 private String typeid1="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teainningclassactivity1);
		initview();
		initdate();
		 
	}
	private void initdate() {
		chapterinfoback_bt4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The list and adapter are set up before the thread starts, since the thread writes into
		// this list.
		trainningclassinfoList1 = new ArrayList<TrainClassinfo>();
		mTrainClassInfoAdapter1=new TrainClassInfoAdapter(this, trainningclassinfoList1);
		trainningclassdetiallistview1.setAdapter(mTrainClassInfoAdapter1);
		trainningclassdetiallistview1.setCacheColorHint(Color.TRANSPARENT);
		trainningclassdetiallistview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Taps are ignored unless the network status is above zero.
				if (NetworkStatus.getNetWorkStatus(TrainningClassActivity1.this) > 0) {
					Intent intent = new Intent(TrainningClassActivity1.this,
							TrainningClassdatielActivity.class);
					// Same extra keys as the detail list in TrainningClassActivity, so the detail
					// screen reads both the same way.
					intent.putExtra("tc_ID", trainningclassinfoList1.get(position).getTc_ID());
					intent.putExtra("tc_Name", trainningclassinfoList1.get(position).getTc_Name());
					intent.putExtra("tc_SignStartTime",trainningclassinfoList1.get(position).getTc_SignStartTime());
					intent.putExtra("tc_SignEndTime", trainningclassinfoList1.get(position).getTc_SignEndTime());
					intent.putExtra("tc_StartTime", trainningclassinfoList1.get(position).getTc_StartTime());
					intent.putExtra("tc_EndTime", trainningclassinfoList1.get(position).getTc_EndTime());
					intent.putExtra("tc_HostedGroup", trainningclassinfoList1.get(position).getTc_HostedGroup());
					intent.putExtra("tc_HostedAdd", trainningclassinfoList1.get(position).getTc_HostedAdd());
					intent.putExtra("tc_Plan", trainningclassinfoList1.get(position).getTc_Plan());
					intent.putExtra("tc_ClassCredits", trainningclassinfoList1.get(position).getTc_ClassCredits());
					intent.putExtra("tc_isup", trainningclassinfoList1.get(position).getTc_isup());
					startActivity(intent);
				}

			}
		});
		 // Started last so the list and adapter already exist when its result is added.
		 new GetTrainningClassInofThread1(LightDBHelper
				 .getUserMail(TrainningClassActivity1.this), typeid1).start();
 
		
	}
	private void initview() {
		trainningclassdetiallistview1=(ListView)findViewById(R.id.trainningclassdetiallistview1);
		chapterinfoback_bt4=(Button)findViewById(R.id.chapterinfoback_bt4);
		
	}

	class GetTrainningClassInofThread1 extends Thread {
		private String typeid;
		private String userid;

		/**
		 * Built on the main thread along with the thread object, so the posted runnable runs
		 * there.
		 */
		private Handler handler = new Handler();

		public GetTrainningClassInofThread1(String userid, String typeid) {
			this.typeid = typeid;
			this.userid = userid;
		}

		@Override
		public void run() {
			List<TrainClassinfo> lTrainClassinfoList = new GetTrainningClassInfoList(
					userid, typeid).connect();
			// A null or empty reply leaves the list untouched; the append happens on the worker
			// thread, and the adapter hears of it only through the posted runnable.
			if (lTrainClassinfoList != null && lTrainClassinfoList.size() > 0) {
				trainningclassinfoList1.addAll(lTrainClassinfoList);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Notifies only if the list has rows.
					if (trainningclassinfoList1 != null
							&& trainningclassinfoList1.size() > 0) {
						mTrainClassInfoAdapter1.notifyDataSetChanged();
					}
				}
			});

		}
	}
}
