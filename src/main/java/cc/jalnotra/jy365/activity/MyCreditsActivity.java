/*
 * Displays the signed-in user's credit and score summary. If the network is available, it reads a
 * device ID, binds every text view and starts an AsyncTask. That task fetches a Profile using the
 * stored mail, password and device ID. The result is kept in the profile field and written to the
 * views on the main thread. Without network only a toast is shown, and no view is bound and no
 * request is made.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.appinterface.GetProfileInfo;
import cc.jalnotra.jy365.data.Profile;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

public class MyCreditsActivity extends Activity {
	private TextView moretopbarTv;
	private ImageView morebackIv;
	private String imei;
	private Dialog loadDialog;
	private Profile profile;
	TextView TotalCreditTv;
	TextView  NeedOfflineCreditTv;
	TextView   NeedOnlineCreditTv;
	TextView   OnlineCreditTv;
	TextView   OfflineCreditTv;
	TextView   NeedCreditTv;
	TextView   NeedRequiredCreditTv;
    TextView   requirescoresTv;
    TextView	totalScoresTv;
    private TextView scoreRankTv;
    private TextView learncountTv;
    private TextView ksTv, jlTvs;
    private TextView ddTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_credits);
		initView();

	}

	private void initView() {
		// A negative network status skips all setup, so the views and loadDialog stay unset in
		// that case.
		if (NetworkStatus.getNetWorkStatus(getApplicationContext()) < 0) {
			Toast.makeText(getApplicationContext(), R.string.no_network,
					Toast.LENGTH_LONG).show();
		} else {
			// The device ID is sent with the profile request. An empty one is replaced by a fixed
			// fallback string so the request always carries a value.
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			if (TextUtils.isEmpty(imei)) {
				imei = "000000000000000";
			}
		loadDialog = new GetDialog().getLoginDialog(this,
					getString(R.string.nowmessage));
		NeedCreditTv=(TextView)findViewById(R.id.NeedCreditTv);
	    NeedRequiredCreditTv=(TextView)findViewById(R.id.NeedRequiredCreditTv);
	    requirescoresTv=(TextView)findViewById(R.id.requirescoresTv);
		totalScoresTv = (TextView) findViewById(R.id.totalScoresTv);
	    NeedOnlineCreditTv=(TextView)findViewById(R.id.NeedOnlineCreditTv);
	  	NeedOfflineCreditTv=(TextView)findViewById(R.id.NeedOfflineCreditTv);
	  	OnlineCreditTv=(TextView)findViewById(R.id.OnlineCreditTv);
		OfflineCreditTv = (TextView) findViewById(R.id.OfflineCreditTv);		
		TotalCreditTv=(TextView)findViewById(R.id.TotalCreditTv);
		learncountTv=(TextView)findViewById(R.id.learncountTv);
		scoreRankTv=(TextView)findViewById(R.id.scoreRankTvs);
		morebackIv = (ImageView) findViewById(R.id.morebackIv);
		ksTv = (TextView) findViewById(R.id.ksTv);
		jlTvs = (TextView) findViewById(R.id.jlTvs);
		ddTv = (TextView) findViewById(R.id.ddTv);
		
		morebackIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		moretopbarTv = (TextView) findViewById(R.id.moretopbarTv);
		moretopbarTv.setText(R.string.mycredits);
		// Runs last, after every view and the dialog exist, because onPostExecute writes to them.
		fillData();
		}
	}

	private void fillData() {
		new AsyncTask<Void, Void, Void>() {

			protected void onPreExecute() {
				super.onPreExecute();
				// Shown on the main thread before the background call starts. Both branches of
				// onPostExecute dismiss it.
				loadDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Written here on the background thread. AsyncTask runs onPostExecute on the main
				// thread after this returns, so the read there sees the result.
				profile = new GetProfileInfo(LightDBHelper
						.getUserMail(MyCreditsActivity.this
								.getApplicationContext()), LightDBHelper
						.getUsePassword(MyCreditsActivity.this
								.getApplicationContext()), imei).connect();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (profile != null) {
					loadDialog.dismiss();
    				// Total credit feeds both TotalCreditTv and totalScoresTv.
    				TotalCreditTv.setText(profile.getTotalCredit());
    				NeedOfflineCreditTv.setText(profile.getNeedOfflineCredit());
    				NeedOnlineCreditTv.setText(profile.getNeedOnlineCredit());
    				OnlineCreditTv.setText(profile.getOnlineCredit());
    				OfflineCreditTv.setText(profile.getOfflineCredit());
    				NeedCreditTv.setText(profile.getNeedCredit());
    				NeedRequiredCreditTv.setText(profile.getNeedRequiredCredit());
    				requirescoresTv.setText(profile.getRequiredCredit());
    				totalScoresTv.setText(profile.getTotalCredit());
    				requirescoresTv.setText(profile.getRequiredCredit());
    				learncountTv.setText(profile.getLearncount());
    				scoreRankTv.setText(profile.getScoreRank());		
    				
    				ksTv.setText(profile.getEscore());
    				// An empty value is shown as 0.00 instead of a blank field, and the same rule
    				// applies to the next value.
    				if(profile.getJjxf().equals("")){
    					jlTvs.setText("0.00");
    				}else{
    					jlTvs.setText(profile.getJjxf());
    				}
    				if(profile.getZzdd().equals("")){
    					ddTv.setText("0.00");
    				}else{
    					ddTv.setText(profile.getZzdd());
    				}
				} else {
					// A null profile means no data. The dialog is closed and a short no-data toast
					// is shown, leaving the views unchanged.
					loadDialog.dismiss();
					Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

}
