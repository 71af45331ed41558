/*
 * Shows a paged list of courses from the "最新课程" channel and opens the play page for a tapped
 * course. onActivityCreated runs initview, which adjusts the host activity's title bar and finds
 * the list, and then initdata, which wires the back button, requests page 1 of 20 items and
 * attaches the adapter and listeners. Worker threads fetch data off the UI thread and post results
 * back through a Handler made when each thread object is built, so they are built on the UI
 * thread. The shared isAdding and nodata flags keep one page request going at a time and stop
 * paging after a short page.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.CourseAdapter;
import cc.jalnotra.jy365.appinterface.GetCourseInfoList;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.ArrayList;
import java.util.List;

public class MoreNewCourseFragment extends Fragment{
	private Button chapterinfoback_bt2;
	private List<CourseInfo> mCourseInfoList;
	private ListView morenewcourselistview;
	private CourseAdapter mCourseAdapter;
	/**
	 * Filled by getCourseInfoThreads with the lookup result for a tapped course; only its first
	 * entry is used.
	 */
	List<UserCourseInfo> UserCourseInfoList;
	 /**
	  * True from the moment a page thread is constructed until its result has been applied on the
	  * UI thread; while true, scrolling to the end requests nothing.
	  */
	 private boolean isAdding;
	/**
	 * Set once a page comes back with fewer than 20 items or none; nothing in this class sets it
	 * back to false, so paging then stops for good.
	 */
	private boolean nodata;
	/**
	 * Number of the last requested page, starting at 1; only the scroll listener increments it,
	 * just before it requests the next page.
	 */
	private int currentPage = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.morenewcoursefragment, container,false);
	}
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initview();
		initdata();
	}
	private void initview() {
		// Views are looked up on the activity rather than on the fragment's own view, so the
		// activity's layout must contain all these IDs.
		getActivity().findViewById(R.id.menuIv).setVisibility(View.GONE);
		getActivity().findViewById(R.id.commonTitle_tv).setVisibility(View.GONE);
		getActivity().findViewById(R.id.commonTitle_tv2).setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.chapterinfoback_bt2).setVisibility(
				View.VISIBLE);
		chapterinfoback_bt2 = (Button) getActivity().findViewById(
				R.id.chapterinfoback_bt2);
	
		morenewcourselistview=(ListView) getActivity().findViewById(R.id.morenewcourselistview);
	
	}
	private void initdata() {
		
		chapterinfoback_bt2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(getActivity()!=null) {
					((MainActivity)getActivity()).goNewHomeTab();
				}
			}
		});
		
		// The first request starts before the list and adapter below exist; its result is posted
		// to the UI thread's queue, which cannot run until this method has returned.
		if(NetworkStatus.getNetWorkStatus(getActivity())>0) {
			new GetCourseInfoListThreadd("最新课程", 20, 1, LightDBHelper.getUserMail(getActivity())).start();
		} else {
			Toast.makeText(getActivity(),getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}
		UserCourseInfoList=new ArrayList<UserCourseInfo>();
		mCourseInfoList = new ArrayList<CourseInfo>();
		mCourseAdapter=new CourseAdapter(mCourseInfoList, getActivity());
		morenewcourselistview.setAdapter(mCourseAdapter);
		morenewcourselistview.setCacheColorHint(Color.TRANSPARENT);
		morenewcourselistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if(NetworkStatus.getNetWorkStatus(getActivity())>0) {
					// The position indexes mCourseInfoList directly because this plain ListView
					// has no header rows.
					new getCourseInfoThreads(mCourseInfoList.get(arg2).getCourse_Number()).start();
				} else {
					Toast.makeText(getActivity(),getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				}
			}
		});
		morenewcourselistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
				// Fires when the last row is visible and the list has scrolled past its first row,
				// so a short list that fits on screen does not trigger loading. Example: 20 items,
				// first visible 12, 8 visible: 12+8=20, so page 2 is requested.
				if(firstVisibleItem+visibleItemCount==totalItemCount&&firstVisibleItem>0&&visibleItemCount>0&&totalItemCount>0) {
					if (!isAdding&&!nodata) {
						if(NetworkStatus.getNetWorkStatus(getActivity())>0) {
							// The thread constructor sets isAdding at once, so the many onScroll
							// calls that follow do not request the same page again.
							currentPage++;
							new GetCourseInfoListThreadd("最新课程", 20, currentPage, LightDBHelper.getUserMail(getActivity())).start();
						}else {
							Toast.makeText(getActivity(),getString(R.string.no_network), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Same paging as GetCourseInfoListThreadd, but it passes channelname rather than "" as the
	 * last request argument and treats a null or empty result like a short page.
	 */
	class AddGetCourseInfoListThread extends Thread
	{
		private String channelname;
		
		private int PageCount;
		private int Page;
		private String userId;
		private Handler handler = new Handler();
		
		public AddGetCourseInfoListThread(String channelname,
				int PageCount,int Page,String userId)
		{
			this.channelname = channelname;
			this.PageCount = PageCount;
			this.Page = Page;
			this.userId = userId;
			// Runs on the constructing thread, so the flag is already true before the scroll
			// listener can fire again.
			isAdding = true;
		}
		public void run()
		{
			final List<CourseInfo> lCourseInfoList = 
					new GetCourseInfoList(channelname,PageCount,Page,userId,1,channelname).connect();
			if (lCourseInfoList != null && lCourseInfoList.size() > 0)
			{
				if (lCourseInfoList.size() < 20)
				{
					nodata = true;
				}
			}
			else
			{
				nodata = true;
			}
			// The shared list and the adapter are changed only inside this posted runnable, on the
			// thread that built the Handler.
			handler.post(new Runnable()
			{
				public void run()
				{
					if (lCourseInfoList != null)
						mCourseInfoList.addAll(lCourseInfoList);
					isAdding = false;
					if (mCourseInfoList != null && mCourseInfoList.size() > 0)
					{
						mCourseAdapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(getActivity(),R.string.nodata,Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	/**
	 * Looks up the user's record for one course number and, if any comes back, opens the play page
	 * for the course number of its first entry.
	 */
	class getCourseInfoThreads extends Thread {
		private Handler handler = new Handler();
		private String courseNmuber;
		public getCourseInfoThreads(String courseNmuber) {
			this.courseNmuber=courseNmuber;
		}
		public void run() {
			List<UserCourseInfo> lusercCourseInfo = new GetUserCosureInfo(LightDBHelper.getUserMail(getActivity()),
					this.courseNmuber, 0).connect();
			// Earlier results are cleared first, so a failed or empty lookup leaves the list empty
			// and the posted runnable then does nothing.
			UserCourseInfoList.clear();
			if (lusercCourseInfo != null && lusercCourseInfo.size() > 0) {
				UserCourseInfoList.addAll(lusercCourseInfo);
			}

			handler.post(new Runnable() {

				public void run() {
				
					// The getActivity() check skips navigation if the fragment has been detached
					// while the request ran.
					if ( UserCourseInfoList != null && UserCourseInfoList.size() > 0 && getActivity() != null) {
						((MainActivity)getActivity()).toPlayPage(UserCourseInfoList.get(0).getCourseNumber());
					}

				}
			});
		}
	}
	
	/**
	 * 分页获取课程列表
	 */
	class GetCourseInfoListThreadd extends Thread
	{
		private String channelname;
		
		private int PageCount;
		private int Page;
		private String userId;
		private Handler handler = new Handler();
		
		public GetCourseInfoListThreadd(String channelname,
				int PageCount,int Page,String userId)
		{
			this.channelname = channelname;
			this.PageCount = PageCount;
			this.Page = Page;
			this.userId = userId;
			isAdding = true;
		}
		/**
		 * Passes "" as the last request argument; a page shorter than 20 ends the paging.
		 */
		public void run()
		{
			final List<CourseInfo> lCourseInfoList = 
					new GetCourseInfoList(channelname,PageCount,Page,userId,1,"").connect();
			// Example: a page of 20 lets paging continue; 7 items or a null result set nodata, so
			// no later page is requested.
			nodata = lCourseInfoList == null || lCourseInfoList.size() < 20;
			if (lCourseInfoList != null && lCourseInfoList.size() > 0)
			{
				Log.e("ffffffff1111f", "kkkk");
			}
			handler.post(new Runnable()
			{
				public void run()
				{
					if (lCourseInfoList != null)
						mCourseInfoList.addAll(lCourseInfoList);
					isAdding = false;
					// The toast shows only when nothing has been loaded at all; an empty later
					// page leaves the existing rows as they are without a message.
					if (mCourseInfoList != null && mCourseInfoList.size() > 0)
					{
						mCourseAdapter.notifyDataSetChanged();
					}
					else if (getActivity() != null)
					{
						Log.e("fffffffff", "kkkk");
						Toast.makeText(getActivity(),R.string.nodata,Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	
	/**
	 * 分页获取课程列表
	 */
	class GetCourseInfoListThread extends Thread
	{
		private String channelname;
		
		private int PageCount;
		private int Page;
		private String userId;
		private Handler handler = new Handler();
		
		public GetCourseInfoListThread(String channelname,
				int PageCount,int Page,String userId)
		{
			this.channelname = channelname;
			this.PageCount = PageCount;
			this.Page = Page;
			this.userId = userId;
		}
		public void run()
		{
			final List<CourseInfo> lCourseInfoList = 
					new GetCourseInfoList(channelname,PageCount,Page,userId,1,channelname).connect();
			if (lCourseInfoList != null && lCourseInfoList.size() > 0)
			{
				if (lCourseInfoList.size() < 20)
				{
					nodata = true;
				}
			}
			else
			{
				nodata = true;
			}
			handler.post(new Runnable()
			{
				public void run()
				{
					if (lCourseInfoList != null)
						mCourseInfoList.addAll(lCourseInfoList);
					isAdding = false;
					if (mCourseInfoList != null && mCourseInfoList.size() > 0)
					{
						mCourseAdapter.notifyDataSetChanged();
						Log.e("fffff22222", "llll");
					}
					else
					{
						Log.e("fffff23333", "llll");
						Toast.makeText(getActivity(),R.string.nodata,Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
}
