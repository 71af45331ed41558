/*
 * Loads the signed-in user's profile into editable fields, lets the user pick a degree on another
 * screen, and sends the edited profile back. onCreate calls initView, which checks the network,
 * reads the degreeID and degreename extras, binds views and listeners, and finally calls fillData;
 * fillData fetches the profile off the main thread and fills the fields in onPostExecute. The save
 * button reads the fields and passes them to UpdatePersonInfoThread, which calls the server on its
 * own thread and posts a toast back through a Handler. userSexId is shared between the radio
 * listener and the save button.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cc.jalnotra.jy365.appinterface.GetPersonInfo;
import cc.jalnotra.jy365.appinterface.UpdatePersonInfo;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.PersonInfo;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PersonInfoActivity extends Activity {

	private Button updateuser_bt;
	private UserAllInfoApplication userAllInfoApplication;
	private Button degree_bt;

	private EditText Zw_text, moreusername_text, moreusertel_text,
			moreusermail_text, moreusergroup_text, moreuserbirth_text, Zj_text;

	/**
	 * Stays "1" unless the radio listener changes it, so saving without touching the radios sends
	 * "1".
	 */
	private String userSexId = "1";
	private ImageView morebackIv;

	private PersonInfo pi;
	private String degreeID;
	private String degreename;
	private RadioGroup radioGroup;
	private RadioButton radioMale, radioFemale;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo);
		initView();
	}

	private void initView() {


		// A negative status means no connection; nothing below runs, so no views are bound and no
		// listeners are set.
		if (NetworkStatus.getNetWorkStatus(getApplicationContext()) < 0) {
			Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_LONG)
					.show();
		} else {
			degreeID=getIntent().getStringExtra("degreeID");
			degreename=getIntent().getStringExtra("degreename");
			// ShowDegreeThread is built here on the main thread, so its Handler posts back to the
			// main thread. That post runs after initView returns, by which time degree_bt is
			// already assigned.
			if (getIntent().getStringExtra("degreeID") != null && !getIntent().getStringExtra("degreeID").equals("")) {
			new Thread(new ShowDegreeThread()).start();
			} 
			System.out.println("fwefjii="+degreeID+"fwef="+getIntent().getStringExtra("degreename"));
			userAllInfoApplication = (UserAllInfoApplication) getApplication();
			updateuser_bt = (Button) findViewById(R.id.updateuser_bt);
			degree_bt = (Button) findViewById(R.id.degree_bt);
			degree_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Finishing here closes this screen, so any edits not yet saved are lost when
					// the degree screen opens.
					Intent intent = new Intent(PersonInfoActivity.this,
							DdgreeActivity.class);
					startActivity(intent);
					finish();
				}
			});

			morebackIv=(ImageView)findViewById(R.id.morebackIv);
			morebackIv.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {

						finish();

				}

			});
			Zw_text = (EditText) this.findViewById(R.id.Zw_text);
			Zj_text = (EditText) this.findViewById(R.id.Zj_text);
			moreusername_text = (EditText) this
					.findViewById(R.id.moreusername_text);
			moreusergroup_text = (EditText) this
					.findViewById(R.id.moreusergroup_text);
			moreuserbirth_text = (EditText) this
					.findViewById(R.id.moreuserbirth_text);
			moreusermail_text = (EditText) this
					.findViewById(R.id.moreusermail_text);
			moreusertel_text = (EditText) this
					.findViewById(R.id.moreusertel_text);
			radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
			radioMale = (RadioButton) findViewById(R.id.radioMale);
			radioFemale = (RadioButton) findViewById(R.id.radioFemale);
			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							group.getCheckedRadioButtonId();
							// Any checked id other than the two buttons falls back to "1".
							if (checkedId == radioMale.getId()) {
								userSexId = "1";
							} else if (checkedId == radioFemale.getId()) {

								userSexId = "0";
							} else {
								userSexId = "1";
							}
						}
					});

			updateuser_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Name, birth, mail and phone must be non-empty; group and Zw may be blank.
					// The degree is taken from the intent extra, so it can be null when none was
					// passed in.
					if (!moreusername_text.getText().toString().isEmpty()
							&& !moreuserbirth_text.getText().toString().isEmpty()
							&& !moreusermail_text.getText().toString().isEmpty()
							&& !moreusertel_text.getText().toString().isEmpty()) {

						new UpdatePersonInfoThread(
								userAllInfoApplication.completeUserName,
								moreusername_text.getText().toString(),
								userSexId,
								moreuserbirth_text.getText().toString(),
								moreusergroup_text.getText().toString(),
								moreusermail_text.getText().toString(),
								moreusertel_text.getText().toString(),getIntent().getStringExtra("degreeID"),Zw_text.getText().toString()).start();
					} else {
						Toast.makeText(getApplicationContext(), "请将信息填写完整!",
								Toast.LENGTH_LONG).show();
					}
				}
			});
             fillData();
		}
	}

	private void fillData() {
		new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute() {
				super.onPreExecute();

			};

			protected Void doInBackground(Void... params) {
				// Runs on a worker thread; the result goes into the field pi so onPostExecute can
				// read it on the main thread.
				pi = new GetPersonInfo(userAllInfoApplication.completeUserName)
						.connect();
				return null;
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// A null profile leaves every field as laid out.
				if (pi == null) {
					return;
				}
				// Slashes in the stored birth date are turned into dashes before parsing, e.g.
				// "1990/05/12" becomes "1990-05-12". A parse failure only prints the stack trace
				// and leaves the birth field empty.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-mm-dd");

				moreusername_text.setText(pi.getUserName());
				try {
					moreuserbirth_text.setText(new SimpleDateFormat(
							"yyyy-mm-dd").format(sf.parse(
							pi.getBrith().replace("/", "-"))));// 查询返回的数据格式是yyyy/mm/dd，我们显示的时候改为yyyy-mm-dd
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Zw_text.setText(pi.getUser_zw());
				Zj_text.setText(pi.getUser_zj());
				moreusergroup_text.setText(pi.getGroup());
				
			    moreusermail_text.setText(pi.getEmail());
				moreusertel_text.setText(pi.getMobileNo());
				// Use the server's degree only when no degree came in the extras. Otherwise the
				// name posted by ShowDegreeThread would be overwritten when the profile arrives.
				if (getIntent().getStringExtra("degreeID") == null
						|| getIntent().getStringExtra("degreeID").equals("")) {
					degree_bt.setText(pi.getUser_degree());
				}

				// setChecked fires the radio listener, so userSexId ends up matching the loaded
				// profile. A value other than "1" or "0" leaves both radios unchecked and
				// userSexId at its default.
				if (pi.getSex().equals("1")) {
					radioMale.setChecked(true);
					radioMale.setClickable(true);
				} else if (pi.getSex().equals("0")) {
					radioFemale.setChecked(true);
					radioFemale.setClickable(true);
				}

			}
		}.execute();
	}

	/**
	 * Only updates the button text; the Handler is bound to the thread that builds this object, so
	 * the setText runs on the main thread.
	 */
	class ShowDegreeThread extends Thread {
		private Handler handler = new Handler();

		public ShowDegreeThread() {

		}

		public void run() {
			handler.post(new Runnable() {
				public void run() {
					degree_bt.setText(degreename);

				}
			});
		}
	}

	// 保存信息
	class UpdatePersonInfoThread extends Thread {
		/**
		 * Created with the thread object inside the click listener, so this Handler belongs to the
		 * main thread and the toast is shown there.
		 */
		private Handler handler = new Handler();
		private String UserIDs;
		private String usenames;
		private String sexs;
		private String births;
		private String groups;
		private String emails;
		private String tels;
		private String degree;
		private String zw;
		private String result;

		public UpdatePersonInfoThread(String UserID, String usename,
				String sex, String birth, String group, String email,
				String tel,String degree,String zw) {
			this.UserIDs = UserID;
			this.usenames = usename;
			this.sexs = sex;
			this.births = birth;
			this.groups = group;
			this.emails = email;
			this.tels = tel;
		    this.degree = degree;
		    this.zw = zw;
		}

		public void run() {
			// Blocks on this worker thread until the server answers. A result of "1" shows the
			// success toast, any other non-null result shows the error toast, and null shows
			// nothing.
			result = new UpdatePersonInfo(UserIDs, usenames, sexs, births,
					groups, emails, tels,degree,zw).connect();

			System.out.println(UserIDs + usenames + sexs + births + groups
					+ emails + tels);
			handler.post(new Runnable() {
				public void run() {
					if (result != null) {
						if (!result.equals("1") && result != "1") {
							Toast.makeText(getApplicationContext(), "其他错误信息",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getApplicationContext(), "修改成功",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
	}

	
	
}
