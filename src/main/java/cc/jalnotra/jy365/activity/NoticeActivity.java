/*
 * Shows a paged list of notices under two tabs, general notices (type 1) and personal notices
 * (type 2), and opens a tapped notice in HtmlActivity. Each tab click resets paging, clears the
 * shared noticeInfoList and starts GetNoticeInfoListThread for page 1. Scrolling to the end starts
 * AddGetNoticeInfoListThread for the next page. Both threads fetch off the main thread and post
 * results back through a Handler, which appends them and refreshes the adapter. Each thread copies
 * loadCount when it is built, which lets results started before the latest tab click be dropped.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.adapter.NoticeAdapter;
import cc.jalnotra.jy365.appinterface.GetNoticeInfoList;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.NoticeInfo;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends Activity {


	private Dialog dialog;
	private ImageView morebackIv;
	private TextView moretopbarTv;
	private ListView noticeInfoListView;
	private List<NoticeInfo> noticeInfoList;
	private NoticeAdapter noticeAdapter;//通知公告\个人通知
	/**
	 * currentPage starts at 1 and grows by one per extra load. pageCount is the page size and also
	 * decides when no further page exists.
	 */
	private int currentPage = 1, pageCount = 20, noticeType = 1;
	private RelativeLayout noticeRl;// 通知公告布局
	private TextView noticeTv;// 通知公告文字
	private ImageView noticeIv;// 通知公告下面线
	
	private RelativeLayout personalnoticeRl;// 个人通知布局
	private TextView personalnoticeTv;// 个人通知文字
	private ImageView personalnoticeIv;// 个人通知下面线
	private boolean isAdding = false;//是否处于加载数据的状态中
	private boolean nodata = false;//是否已没有下一页
	private int loadCount = 0;//点击标签的次数，之前的请求不再加入
	private UserAllInfoApplication	userAllInfoApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		initView();
	}

	private void initView() {
		// Without network only a toast is shown, and nothing is bound and no request starts.
		if (NetworkStatus.getNetWorkStatus(getApplicationContext()) < 0) {
			Toast.makeText(getApplicationContext(), R.string.no_network,
					Toast.LENGTH_LONG).show();
		} else {
			userAllInfoApplication=(UserAllInfoApplication)getApplication();
			dialog = new GetDialog().getLoginDialog(this,
					getString(R.string.nowmessage));
			morebackIv = (ImageView) findViewById(R.id.morebackIv);
			morebackIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			noticeRl = (RelativeLayout) findViewById(R.id.noticeRl);
			noticeTv = (TextView) findViewById(R.id.noticeTv);
			noticeIv = (ImageView) findViewById(R.id.noticeIv);//通知公告下面的线
			noticeRl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 通知公告
					noticeIv.setBackgroundDrawable(null);
					personalnoticeIv.setBackgroundDrawable(null);
					noticeTv.setTextColor(getResources().getColor(R.color.blues));
					noticeIv.setBackgroundResource(R.color.blues);
					noticeIv.setVisibility(View.VISIBLE);
					personalnoticeTv
					.setTextColor(getResources().getColor(
							R.color.tab_tv_normal));
					personalnoticeIv
							.setBackgroundResource(R.color.tab_tv_normal);
					personalnoticeIv.setVisibility(View.GONE);
					// Resetting page, type and both flags lets the new tab start from page 1 with
					// scrolling loads allowed again.
					currentPage=1;
					noticeType=1;//通知公告
					isAdding=false;
					nodata=false;
					// Clearing and notifying first removes the old tab's rows at once.
					// Incrementing loadCount then marks any request still running as stale.
					noticeInfoList.clear();
					noticeAdapter.notifyDataSetChanged();
					loadCount++;
					new GetNoticeInfoListThread(userAllInfoApplication.completeUserName, noticeType, pageCount, currentPage).start();
				}
			});
			personalnoticeRl = (RelativeLayout) findViewById(R.id.personalnoticeRl);
			personalnoticeTv = (TextView) findViewById(R.id.personalnoticeTv);
			personalnoticeIv = (ImageView) findViewById(R.id.personalnoticeIv);
			personalnoticeRl.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// 个人通知
					noticeIv.setBackgroundDrawable(null);
					personalnoticeIv.setBackgroundDrawable(null);
					noticeTv
							.setTextColor(getResources().getColor(
									R.color.tab_tv_normal));
					noticeIv.setBackgroundResource(R.color.tab_tv_normal);
					personalnoticeTv.setTextColor(getResources().getColor(
							R.color.blues));
					personalnoticeIv.setBackgroundResource(R.color.blues);
					personalnoticeIv.setVisibility(View.VISIBLE);
					noticeIv.setVisibility(View.GONE);
					// Same reset as the other tab, but with type 2.
					currentPage=1;
					noticeType=2;//个人通知
					isAdding=false;
					nodata=false;
					noticeInfoList.clear();
					noticeAdapter.notifyDataSetChanged();
					loadCount++;
					new GetNoticeInfoListThread(userAllInfoApplication.completeUserName, noticeType, pageCount, currentPage).start();
				}
			});
			moretopbarTv = (TextView) findViewById(R.id.moretopbarTv);
			moretopbarTv.setText(R.string.notice);
			noticeInfoListView=(ListView)findViewById(R.id.noticeListView);
			noticeInfoList=new ArrayList<NoticeInfo>();
			noticeAdapter=new NoticeAdapter(noticeInfoList, getApplicationContext());
			noticeInfoListView.setAdapter(noticeAdapter);
			noticeInfoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Fires only when the last row is visible and the list has scrolled past its
					// first row. Example: with 20 rows, first visible 12 and 8 visible, 12 + 8 ==
					// 20, so page 2 is requested.
					if (firstVisibleItem + visibleItemCount == totalItemCount
							&& firstVisibleItem > 0 && visibleItemCount > 0
							&& totalItemCount > 0) {
						// isAdding blocks a second request while one is running, and nodata stops
						// requests once a short page has arrived.
						if (!isAdding&&!nodata) {
							if(NetworkStatus.getNetWorkStatus(getApplicationContext())>0)
							{
							currentPage++;
							new AddGetNoticeInfoListThread(userAllInfoApplication.completeUserName, noticeType, pageCount, currentPage).start();
							}
	                        else {
	                       	 Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();	
							}
						}
					}
				}
				
			});
			noticeInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The notice content is passed under the url key, and the label extra is the
					// same for both tabs.
					Intent intent = new Intent(NoticeActivity.this,
							HtmlActivity.class);
					intent.putExtra("noticeId",
							noticeInfoList.get(position).getNoticeid());
					intent.putExtra("noticeTitle",
							noticeInfoList.get(position).getNoticetitle());
					intent.putExtra("url",
							noticeInfoList.get(position).getNoticeContent());
					intent.putExtra("biaoshi", "通知公告");
					startActivity(intent);
					NoticeActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			new GetNoticeInfoListThread(userAllInfoApplication.completeUserName, noticeType, pageCount, currentPage).start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dialog is null when onCreate found no network, hence the check.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	class AddGetNoticeInfoListThread extends Thread {

		private String username;
		private int biaoshis, PageCount, Page;
		private Handler handler = new Handler();
		/**
		 * Copied from loadCount when the thread object is built on the main thread. A later tab
		 * click changes loadCount, which marks this result as stale.
		 */
		private int load = loadCount;

		public AddGetNoticeInfoListThread(String uname, int biaoshi,
				int PageCount, int Page) {
			this.PageCount = PageCount;
			this.Page = Page;
			this.biaoshis = biaoshi;
			this.username = uname;
			// Set in the constructor on the main thread, so onScroll sees the flag at the next
			// scroll event and cannot start a duplicate load.
			isAdding=true;//已加载数据中
		}

		@Override
		public void run() {
			final List<NoticeInfo> lNoticeInfoList = new GetNoticeInfoList(username,
					biaoshis, PageCount, Page).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Cleared before the stale check, so a dropped result still re-enables paging.
					isAdding=false;//加载完数据
					if (load != loadCount)
						return;//之后又点了标签
					if (lNoticeInfoList != null && lNoticeInfoList.size() > 0) {
						// A page shorter than pageCount is the last one. With pageCount 20, a page
						// of 13 sets nodata, while a page of 20 allows another request. A null or
						// empty page also sets nodata.
						if(lNoticeInfoList.size()<pageCount)
						{//表示没有下一页
							nodata=true;
						}
					}else {//表示没有下一页
						nodata=true;
					}
					if (lNoticeInfoList != null)
						noticeInfoList.addAll(lNoticeInfoList);
					if (noticeInfoList != null && noticeInfoList.size() > 0) {
						noticeAdapter.notifyDataSetChanged();
					
					}
				}
			});
		}
	}
	class GetNoticeInfoListThread extends Thread {

		private  String username;
		private int biaoshis, PageCount, Page;
		private Handler handler = new Handler();
		/**
		 * Same stale-request marker as in AddGetNoticeInfoListThread.
		 */
		private int load = loadCount;

		public GetNoticeInfoListThread(String uname, int biaoshi, int PageCount,int Page) {
			this.PageCount = PageCount;
			this.Page = Page;
			this.biaoshis = biaoshi;
			this.username=uname;
			// The loading dialog is shown from the constructor on the main thread. It is dismissed
			// after the posted result is handled, whether or not that result was used.
			dialog.show();
		}

		@Override
		public void run() {
			final List<NoticeInfo> lnoticeInfoList = new GetNoticeInfoList(username,
					biaoshis, PageCount, Page).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A stale or empty first page adds nothing, but the adapter is still
					// refreshed.
					if (lnoticeInfoList != null && lnoticeInfoList.size() > 0 && load == loadCount)
						noticeInfoList.addAll(lnoticeInfoList);
					if (noticeInfoList != null) {
						noticeAdapter.notifyDataSetChanged();
					
					}
					dialog.dismiss();
				}
			});
		}
	}
}
