/*
 * Fetches the current user's degree list by the mail stored in LightDBHelper, shows it in a
 * ListView and, on a tap while connected, opens PersonInfoActivity with that row's degreeID and
 * degreename before closing itself. GetDegreeThread does the request off the UI thread and posts
 * the rows back through a Handler created on the UI thread.
 */
package cc.jalnotra.jy365.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.jalnotra.jy365.activitytemplate.BaseActivity;
import cc.jalnotra.jy365.adapter.DegreeAdapter;
import cc.jalnotra.jy365.appinterface.GetDegreeDetail;
import cc.jalnotra.jy365.data.Degree;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.ArrayList;
import java.util.List;

public class DdgreeActivity extends BaseActivity {
	private List<Degree> mdegree;
	private ListView degreelistview;
	private DegreeAdapter mDegreeAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.degreeactivity);
		initview();
		initdata();

	}

	private void initdata() {
		mdegree = new ArrayList<Degree>();
		// Starting the thread before the adapter is set does not race, because the posted Runnable
		// waits in the main queue until onCreate has returned.
		new GetDegreeThread().start();
		mDegreeAdapter = new DegreeAdapter(this, mdegree);
		degreelistview.setAdapter(mDegreeAdapter);
		degreelistview.setCacheColorHint(Color.TRANSPARENT);
		degreelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Without a network, the tap does nothing.
				if (NetworkStatus.getNetWorkStatus(DdgreeActivity.this) > 0) {
					Intent intent = new Intent(DdgreeActivity.this,
							PersonInfoActivity.class);
					intent.putExtra("degreeID", mdegree.get(arg2).getDegreeID());
					intent.putExtra("degreename", mdegree.get(arg2)
							.getDegreename());
					startActivity(intent);
					// Finishing removes this screen from the back stack once a degree is chosen.
					finish();
				}
			}
		});

	}

	private void initview() {
		degreelistview = (ListView) findViewById(R.id.degreelistview);
	}

	class GetDegreeThread extends Thread {
		/**
		 * Built while the thread object is constructed on the UI thread, so the result is applied
		 * on the main thread.
		 */
		private Handler handler = new Handler();

		public GetDegreeThread() {

		}
		@Override
		public void run() {

			final List<Degree> lDegreeList = new GetDegreeDetail(
					LightDBHelper.getUserMail(DdgreeActivity.this)).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A null or empty reply leaves the list empty and the adapter is not notified.
					if (lDegreeList != null && lDegreeList.size() > 0)
						mdegree.addAll(lDegreeList);
					if (mdegree != null && mdegree.size() > 0) {
						mDegreeAdapter.notifyDataSetChanged();
						System.out.println("weifwjleji=" + mdegree.size());
					}

				}
			});

		}
	}

}
