/*
 * Shows study items of one of three types (image, video, history) in a list, with one tab button
 * per type and the starting type taken from the intent's "type" extra. The initial load and each
 * tab click start a GetStudyInfoListThread. That thread shows a progress dialog, fills a per-type
 * cache from GetStudyInfoList on first use, and posts the cached items back to the UI thread into
 * the list the StudyAdapter shows. Later visits to a type reuse its cache with no new request.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cc.jalnotra.jy365.adapter.StudyAdapter;
import cc.jalnotra.jy365.appinterface.GetStudyInfoList;
import cc.jalnotra.jy365.data.StudyInfo;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends Activity {
	
	private Button button_image;
	private Button button_video;
	private Button button_history;
	private Button button_study_back;
	private ListView listView;
	private StudyAdapter studyAdapter;
	private List<StudyInfo> list;
	private ProgressDialog pDialog;
	private List<StudyInfo> listVideo;
	private List<StudyInfo> listImage;
	private List<StudyInfo> listHistory;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key on to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.study_list);
		// One dialog is shared by every load; threads show it and hide it rather than dismiss it,
		// so it can be reused.
		pDialog = new ProgressDialog(this);
		pDialog.setTitle("系统提示");
		pDialog.setMessage("正在加载中,请稍等...");
		listVideo=new ArrayList<StudyInfo>();
		listImage=new ArrayList<StudyInfo>();
		listHistory=new ArrayList<StudyInfo>();
		listView=(ListView)findViewById(R.id.listview_study);
		button_image=(Button)findViewById(R.id.button_image);
		button_video=(Button)findViewById(R.id.button_video);
		button_history=(Button)findViewById(R.id.button_history);
		button_study_back=(Button)findViewById(R.id.button_study_back);
		button_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tab marks itself selected and the other two normal before loading; the
				// tab's type picks which cache the thread uses.
				button_video.setBackgroundResource(R.color.tab_normal);
				button_image.setBackgroundResource(R.color.tab_selected);
				button_history.setBackgroundResource(R.color.tab_normal);
				new GetStudyInfoListThread("每日一学", 0, GobalConstants.StudyType.imageType)
				.start();
			}
		});
		button_video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				button_video.setBackgroundResource(R.color.tab_selected);
				button_image.setBackgroundResource(R.color.tab_normal);
				button_history.setBackgroundResource(R.color.tab_normal);
				new GetStudyInfoListThread("每日一学", 0, GobalConstants.StudyType.VideoType)
				.start();
			}
		});
		button_history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				button_video.setBackgroundResource(R.color.tab_normal);
				button_image.setBackgroundResource(R.color.tab_normal);
				button_history.setBackgroundResource(R.color.tab_selected);
				new GetStudyInfoListThread("每日一学", 0, GobalConstants.StudyType.historyType)
				.start();
			}
		});
		button_study_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list = new ArrayList<StudyInfo>();
		// Loads later change the contents of this same list and then notify the adapter.
		studyAdapter = new StudyAdapter(list, this);
		listView.setAdapter(studyAdapter);
		// Any type other than history or video highlights the image tab, matching the thread,
		// which sends unknown types to the image cache.
		String typeId=getIntent().getStringExtra("type");
		if(typeId.equals(GobalConstants.StudyType.historyType)){
			button_history.setBackgroundResource(R.color.tab_selected);
		}
		else if(typeId.equals(GobalConstants.StudyType.VideoType)){
			button_video.setBackgroundResource(R.color.tab_selected);
		}else{
			button_image.setBackgroundResource(R.color.tab_selected);
		}
		studyAdapter.setFromType("info");
		new GetStudyInfoListThread("每日一学", 0, typeId)
		.start();
	}
	
	class GetStudyInfoListThread extends Thread{
		   private int PageCount;
		   private int Page;
		   private String ChannelName;
		   /**
		    * Made when the thread object is built on the UI thread, so posts from run reach the
		    * main looper.
		    */
		   private Handler handler=new Handler();
		   private String Typeid;

		   public GetStudyInfoListThread(String channelname, int Page, String typeId){
		    this.ChannelName = channelname;
		    // Always asks for 20 items per page, and every caller passes page 0.
		    this.PageCount = 20;
		    this.Page = Page;
		    Typeid = typeId;
		   }

		   @Override
		   public void run() {
		    // Without a network (status below 1) a toast is shown, but the load still goes on.
		    if(NetworkStatus.getNetWorkStatus(StudyActivity.this) < 1)
		    {
		     runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		       Toast.makeText(StudyActivity.this, "请链接网络！", Toast.LENGTH_SHORT).show();
		      }
		     });
		    }
		    StudyActivity.this.runOnUiThread(new Runnable()
		    {
		     @Override
		     public void run()
		     {
		      pDialog.show();
		     }
		    });
		    // The caches are filled here, one thread at a time; the shown list is cleared and
		    // refilled from them on the UI thread, where the adapter is notified.
		    final List<StudyInfo> items = new ArrayList<StudyInfo>();
		    // The lock is held through the network call, so a second thread, even for another
		    // type, waits until the first fetch ends. A cache is filled only when empty, so two
		    // quick video clicks make one request. An empty response leaves the cache empty, so
		    // the next visit requests again.
		    synchronized (StudyActivity.this) {
		    if(Typeid.equals(GobalConstants.StudyType.historyType)){
		    	if (listHistory.size()==0) {
		    		listHistory.addAll(new GetStudyInfoList(ChannelName, PageCount, Page, Typeid)
					.connect());
				}
		    	items.addAll(listHistory);
		    }else if (Typeid.equals(GobalConstants.StudyType.VideoType)) {
		    	if (listVideo.size()==0) {
		    		listVideo.addAll(new GetStudyInfoList(ChannelName, PageCount, Page, Typeid)
					.connect());
				}
				items.addAll(listVideo);	
			}
		    else{
		    	if (listImage.size()==0) {
		    		listImage.addAll(new GetStudyInfoList(ChannelName, PageCount, Page, Typeid)
					.connect());
				}
				items.addAll(listImage);
		    }
		    }
		    handler.post(new Runnable() {
		     @Override
		     public void run() {
		      list.clear();
		      list.addAll(items);
		      studyAdapter.setTypeId(Typeid);
		      // The list is never null here. Empty shows a notice; either way the adapter redraws.
		      if(list == null || list.size() == 0)
		      {
		    	  Toast.makeText(StudyActivity.this, "暂无数据！", Toast.LENGTH_SHORT).show();
		    	  studyAdapter.notifyDataSetChanged();
		      }
		      else
		      {
	    	     studyAdapter.notifyDataSetChanged();
		      }
		      // Hidden only after the adapter has been notified, so the dialog covers the whole
		      // load.
		      pDialog.hide();
		     }
		    });
		   }
		  }
}
