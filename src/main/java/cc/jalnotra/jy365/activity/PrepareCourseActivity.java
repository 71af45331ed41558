/*
 * Shows a paged list of courses for the user's training UID, loading page 1 on start and the next
 * page when the list is scrolled to its end. initView builds the adapter over prepareclassList and
 * starts GetPrepareClassListThread, which shows a loading dialog while it fetches the first page.
 * The scroll listener bumps start and runs AddGetPrepareClassListThread for each later page. Both
 * threads post their results to the main thread through a Handler. isAdding, nodata and start are
 * shared with the scroll listener, so only one extra page loads at a time and loading stops after
 * a short page.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.adapter.PrepareClassAdapter;
import cc.jalnotra.jy365.appinterface.GetPrepareClassList;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.CourseVote;
import cc.jalnotra.jy365.json.GsonFactory;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jy365.zhengzhou.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PrepareCourseActivity extends Activity {
 private Dialog loadingDialog;
 private ImageView morebackIv;
 private TextView moretopbarTv;
 private ListView prepareclassLv;
 private PrepareClassAdapter prepareClassAdapter;
 private List<CourseVote> prepareclassList;
 private UserAllInfoApplication userAllInfoApplication;
 /**
  * True while a next-page request is in flight.
  */
 private boolean isAdding;
 /**
  * Page size; a returned page smaller than this marks the end of the data.
  */
 private int rows = 20;
	/**
	 * Page number of the last page requested; page numbers start at 1.
	 */
	private int start = 1;
	/**
	 * Set once a page comes back empty or short; after that, scrolling loads nothing more.
	 */
	private boolean nodata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prepare_course);
		initView();
	}

	private void initView() {
		

		if (NetworkStatus.getNetWorkStatus(getApplicationContext()) < 0) {

			Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_LONG)
					.show();

		} else {

		    loadingDialog = new GetDialog().getLoginDialog(this,
					getString(R.string.nowmessage));
		    userAllInfoApplication = (UserAllInfoApplication) getApplication();
		    
			morebackIv=(ImageView)findViewById(R.id.morebackIv);
			morebackIv.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();
				}});
			moretopbarTv=(TextView)findViewById(R.id.moretopbarTv);
			moretopbarTv.setText(R.string.preparecourse);
			
			prepareclassLv=(ListView)findViewById(R.id.prepareclassLv);
			prepareclassList=new ArrayList<CourseVote>();
			// The adapter keeps this same list instance, so addAll followed by
			// notifyDataSetChanged is enough to refresh the view.
			prepareClassAdapter=new PrepareClassAdapter(prepareclassList,getApplicationContext(),String.valueOf(userAllInfoApplication.getTrainingUID()));
			prepareclassLv.setAdapter(prepareClassAdapter);
			prepareclassLv.setOnScrollListener(new OnScrollListener(){
				

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					// Fires at the bottom, e.g. 15 first visible + 5 visible == 20 total.
					// Requiring firstVisibleItem > 0 keeps a list that fits on one screen from
					// paging.
					if (firstVisibleItem+ visibleItemCount == totalItemCount
							&& firstVisibleItem > 0
							&& visibleItemCount > 0 && totalItemCount > 0) {
						if(!isAdding&&!nodata){

							// Needs a positive status here, while initView only rejects a negative
							// one, so a status of 0 shows the first page but loads no more.
							if (NetworkStatus.getNetWorkStatus(getApplicationContext()) > 0) {
								// Moved ahead before the request, e.g. from 1 to 2 for the second
								// page; the add thread rolls it back if the request fails.
								start=start+1;
								new AddGetPrepareClassListThread(rows,start).start();
							} else {
								Toast.makeText(getApplicationContext(),
										getString(R.string.no_network),
										Toast.LENGTH_SHORT).show();
							}
						
						
						
						}
						
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					
				}});
			
			
			new GetPrepareClassListThread(rows,start).start();
		    
			
		}
	}
	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog window does not outlive the activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	class GetPrepareClassListThread extends Thread{
		private Handler handler=new Handler();
		private int rows;
		private int start;
		JSONObject jsonObject=new JSONObject();
		public GetPrepareClassListThread(int rows,int start){
			this.rows=rows;
			this.start=start;
			// The constructor runs on the main thread, so showing the dialog here is allowed.
			loadingDialog.show();
		}
		@Override
		public void run() {
	
			jsonObject=new GetPrepareClassList(String.valueOf(userAllInfoApplication.getTrainingUID()),rows,start).connect();
			handler.post(new Runnable(){

				@Override
				public void run() {

                  loadingDialog.dismiss();
					try {
						// A code of 1 means the "list" JSON is parsed through a TypeToken into
						// CourseVote objects. Any other code shows the server's "msg". Exceptions
						// are only printed, and the adapter is notified either way.
						if (Integer.parseInt(jsonObject.get("code")
								.toString()) == 1) {
							System.out.println("gggg:"+jsonObject.get("list").toString());
							if (jsonObject.get("list").toString() != null) {

								Gson gson = GsonFactory.getGsonInstance();
						

								Type type = new TypeToken<List<CourseVote>>() {
								}.getType();
							
								List<CourseVote> list1 = gson.fromJson(jsonObject.get("list").toString(), type);
								prepareclassList.addAll(list1);
						
							} else {
								Toast.makeText(getApplicationContext(),
										getString(R.string.nodata), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(),
									jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					prepareClassAdapter.notifyDataSetChanged();
			
				}});
		}
	}
	
	class AddGetPrepareClassListThread extends Thread{
		private Handler handler=new Handler();
		private int rows;
		private int starts;
		public AddGetPrepareClassListThread(int rows,int starts){
			this.rows=rows;
			this.starts=starts;
			// Set on the main thread before the thread starts, so later scroll callbacks cannot
			// start a second request.
			isAdding=true;
		}
		@Override
		public void run() {
			
			JSONObject jsonObject = new GetPrepareClassList(String.valueOf(userAllInfoApplication.getTrainingUID()),rows,starts).connect();
			// A failed request sets the page back, e.g. starts 3 gives start 2, so the next scroll
			// asks for page 3 again.
			if (jsonObject == null) {
				// 请求失败时退回页码，下次滚动重新加载该页
				start = starts - 1;
			}
			// 新的一页在主线程加入列表
			final List<CourseVote> added = new ArrayList<CourseVote>();
			try {
				if (Integer.parseInt(jsonObject.get("code")
						.toString()) == 1) {
					if (jsonObject.get("list").toString() != null) {
						Gson gson = GsonFactory.getGsonInstance();
						Type type = new TypeToken<List<CourseVote>>() {
						}.getType();
						List<CourseVote> list2 = gson.fromJson(jsonObject.get("list").toString(), type);
						
						if (list2 != null && list2.size() > 0) {
			            	  
			              added.addAll(list2);
							// A short page, e.g. 12 items when rows is 20, is the last one.
							if (list2.size() < rows) {
								nodata = true;
							}
						} else {
							nodata = true;
						}

						
					} else {
						Toast.makeText(getApplicationContext(),
								getString(R.string.nodata), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			handler.post(new Runnable(){

				@Override
				public void run() {

					prepareclassList.addAll(added);
					// Cleared even after a failure, so the next scroll to the bottom can try
					// again.
					isAdding=false;
					if (prepareclassList != null
							&& prepareclassList.size() > 0) {
						prepareClassAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(),
								getString(R.string.nodata), Toast.LENGTH_SHORT).show();
					}
				}});
			
			
		}
		
	}

}
