/*
 * Shows a ranking list fetched from GetRankInfoList for the user mail stored in LightDBHelper. The
 * two buttons swap their colours, set rankType and the title, clear the visible list and call
 * fillData. fillData runs the request on an AsyncTask and installs a new adapter on the UI thread.
 * When the network status is below 0 at start, only a toast is shown: no listeners, dialog or list
 * are set up, and no data is loaded.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.adapter.CoursewareRankAdapter;
import cc.jalnotra.jy365.appinterface.GetRankInfoList;
import cc.jalnotra.jy365.data.RankInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of two rank lists. The rankType field is the rank type sent to GetRankInfoList: 1 for
 * studentrank_bt, 3 for danweirank_bt.
 */
public class CourseRankActivity extends Activity {
	private Button danweirank_bt,studentrank_bt;
	private ListView mCoursewareRankListView;
	private TextView moretopbarTv;
	private ImageView morebackIv;
	private CoursewareRankAdapter mCoursewareRankAdapter;
	private List<RankInfo> mCoursewareRankList;
	private Dialog loadDialog;
	private int rankType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.courseranklayout);
		init();
	}
	
	private void init() {
		danweirank_bt = (Button) findViewById(R.id.danweirank_bt);
		studentrank_bt = (Button) findViewById(R.id.studentrank_bt);
		danweirank_bt.setVisibility(View.VISIBLE);
		studentrank_bt.setVisibility(View.VISIBLE);
		// A negative status skips the whole setup, so the buttons become visible but do nothing
		// when tapped.
		if (NetworkStatus.getNetWorkStatus(getApplicationContext()) < 0) {
			Toast.makeText(getApplicationContext(), R.string.no_network,
					Toast.LENGTH_LONG).show();
		}else{
			
			loadDialog = new GetDialog().getLoginDialog(this,
					getString(R.string.nowmessage));
			
			morebackIv = (ImageView) findViewById(R.id.morebackIv);
			morebackIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CourseRankActivity.this.finish();
				}
			});
			// Clearing and notifying first empties the screen while the new list loads. The tapped
			// button gets blue text on white, and the other button gets the reverse.
			studentrank_bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (mCoursewareRankList != null) {
						mCoursewareRankList.clear();
						if (mCoursewareRankAdapter != null)
							mCoursewareRankAdapter.notifyDataSetChanged();
					}
					studentrank_bt.setTextColor(getResources().getColor(R.color.blues));
					studentrank_bt.setBackgroundColor(getResources().getColor(R.color.white));
					danweirank_bt.setTextColor(getResources().getColor(R.color.white));
					danweirank_bt.setBackgroundColor(getResources().getColor(R.color.blues));
					rankType = 1;
					moretopbarTv.setText(R.string.studentrank);
					fillData();
				}
			});
			danweirank_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mCoursewareRankList != null) {
						mCoursewareRankList.clear();
						if (mCoursewareRankAdapter != null)
							mCoursewareRankAdapter.notifyDataSetChanged();
					}
					studentrank_bt.setTextColor(getResources().getColor(R.color.white));
					studentrank_bt.setBackgroundColor(getResources().getColor(R.color.blues));
					danweirank_bt.setTextColor(getResources().getColor(R.color.blues));
					danweirank_bt.setBackgroundColor(getResources().getColor(R.color.white));
					rankType=3;
					moretopbarTv.setText(R.string.danweirank);
					fillData();
				}
			});
			
			// Assigned after the listeners are registered but before any tap can be delivered,
			// since click callbacks run later on the UI thread.
			moretopbarTv = (TextView) findViewById(R.id.moretopbarTv1);
			// The student rank (type 1) is the one loaded first.
			rankType=1;
			moretopbarTv.setText(R.string.studentrank);
			mCoursewareRankList = new ArrayList<RankInfo>();
			mCoursewareRankListView = (ListView) findViewById(R.id.courserlistview);
			
			fillData();
		}
	}
	
	 private void fillData() {
		 // loadDialog is shown in onPreExecute and dismissed in onPostExecute whether or not the
		 // reply was null.
		 new AsyncTask<Void, Void, Void>() {
			 @Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadDialog.show();
			}
	
			@Override
			protected Void doInBackground(Void... params) {
				// The list field is replaced rather than filled, and a new adapter is built for it
				// in onPostExecute. On a null reply the previous adapter remains, emptied by the tap.
				mCoursewareRankList = new GetRankInfoList(String.valueOf(rankType), 20, LightDBHelper.getUserMail(getApplicationContext())).connect();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (mCoursewareRankList != null) {
					mCoursewareRankAdapter = new CoursewareRankAdapter(mCoursewareRankList, getApplicationContext());
					mCoursewareRankListView.setAdapter(mCoursewareRankAdapter);
				}
				loadDialog.dismiss();
			}
	
		 }.execute();
	 }
}
