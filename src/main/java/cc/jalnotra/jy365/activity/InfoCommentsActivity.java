/*
 * Shows the comments for the item whose id arrives as the string extra "pid". Comments are loaded
 * in pages of five from GetArticleChannelMessage on background threads. When a network is present,
 * onCreate starts GetInfoThread for the first page; after that, scrolling to the end of the list
 * starts GetMoreInfoThread for the next page. Both threads add their results to the shared
 * channelInfoLists, which the adapter reads, and refresh the adapter from the main thread. The
 * isAdding and nodata flags keep page loads from running together and stop loading once a short or
 * empty page arrives.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.dialog.LoadingDialog;
import cc.jalnotra.jy365.adapter.InfoCommentsAdapter;
import cc.jalnotra.jy365.appinterface.GetArticleChannelMessage;
import cc.jalnotra.jy365.data.ChannelInfoList;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.ArrayList;
import java.util.List;

/*
 *评论界面
 */
public class InfoCommentsActivity extends Activity{
	private ImageView infocommentsBack;
	private ListView infocommentsListView;
	private int pids = 0;
	private List<ChannelInfoList> channelInfoLists;
	private InfoCommentsAdapter infoCommentsAdapter;
	private Dialog loaddialog;
	/**
	 * isAdding is true while a later page is loading. nodata becomes true once the server returns
	 * fewer entries than the page size, and after that no further page is requested.
	 */
	private boolean nodata,isAdding;
	private int currentPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infocomments);
		
		loaddialog = LoadingDialog.createLoadingDialog(this);
		
		infocommentsBack = (ImageView)findViewById(R.id.infocommentsBackImageView);
		infocommentsBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InfoCommentsActivity.this.finish();
			}
		});
		infocommentsListView = (ListView)findViewById(R.id.infocommentsListView);
		
		// Integer.valueOf throws NumberFormatException when the extra is missing or not numeric,
		// so callers must pass a numeric string.
		pids = Integer.valueOf(getIntent().getStringExtra("pid"));
		channelInfoLists = new ArrayList<ChannelInfoList>();
		// The adapter holds this same list, so new pages appear through addAll followed by
		// notifyDataSetChanged.
		infoCommentsAdapter = new InfoCommentsAdapter(channelInfoLists, getApplicationContext());
		
		infocommentsListView.setAdapter(infoCommentsAdapter);
		infocommentsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Loads only when the last row is visible and the list is scrolled off its top.
				// For example, first=3, visible=4, total=7 loads the next page, while a list whose
				// rows all fit has first=0 and loads nothing.
				if(firstVisibleItem+visibleItemCount == totalItemCount && firstVisibleItem > 0 && visibleItemCount > 0 && totalItemCount > 0){
					if(!isAdding && !nodata){
						// currentPage is raised before the thread starts, so the requested pages
						// run 1, 2, 3 and so on, with five entries each.
						currentPage++;
						new GetMoreInfoThread(pids,1,currentPage,5).start();
					}
				}
			}
		});
		
		if(NetworkStatus.getNetWorkStatus(getApplicationContext()) > 0){
			loaddialog.show();
			new GetInfoThread(pids, 1, currentPage, 5).start();
		}
	}

	class GetInfoThread extends Thread {
		/**
		 * Created in the field initializer, so it binds to the thread that constructs this object,
		 * which is the main thread here. Posted runnables therefore run on the UI thread, where
		 * the adapter may be touched.
		 */
		private Handler handler = new Handler();
		private int pid, layer, pageindex, pagesize;

		public GetInfoThread(int pid, int layer, int pageindex, int pagesize) {
			this.pid = pid;
			this.layer = layer;
			this.pageindex = pageindex;
			this.pagesize = pagesize;
		}

		@Override
		public void run() {
			final List<ChannelInfoList> clist = new GetArticleChannelMessage(pid,
					layer, pageindex, pagesize).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (clist != null && clist.size() > 0)
						channelInfoLists.addAll(clist);
					if ((channelInfoLists != null && channelInfoLists.size() > 0)) {
						infoCommentsAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), R.string.nodata, Toast.LENGTH_SHORT).show();
					}
					try {
						Thread.sleep(500);
						loaddialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			super.run();
		}
	}
    class GetMoreInfoThread extends Thread {
    	private Handler handler = new Handler();
    	private int pid, layer, pageindex, pagesize;

    	public GetMoreInfoThread(int pid, int layer, int pageindex,int pagesize) {
    		this.pid = pid;
    		this.layer = layer;
    		this.pageindex = pageindex;
    		this.pagesize = pagesize;
    		// Set in the constructor on the main thread, so the next onScroll call already sees it
    		// before the network request begins.
    		isAdding = true;
    	}

    	@Override
    	public void run() {
    		final List<ChannelInfoList> clist = new GetArticleChannelMessage(pid,layer, pageindex, pagesize).connect();
    		if (clist != null && clist.size() > 0) {
    			// With a page size of 5, a page of 3 entries marks the end, while a full page of 5
    			// lets the next scroll request another page.
    			if(clist.size() < pagesize){
    				nodata = true;
    			}
    		} else {
    			nodata = true;
    		}
    		handler.post(new Runnable() {
    			@Override
    			public void run() {
    				if (clist != null)
    					channelInfoLists.addAll(clist);
    				isAdding = false;
    				if ((channelInfoLists != null && channelInfoLists.size() > 0)) {
    					infoCommentsAdapter.notifyDataSetChanged();
    				} else {
    					Toast.makeText(getApplicationContext(), R.string.nodata,Toast.LENGTH_SHORT).show();
    				}
    			}
    		});
    		super.run();
    	}
    }
}
