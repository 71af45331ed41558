/*
 * Builds the home screen once the host activity exists. It finds its views through the activity
 * and wires a banner pager of articles, three tabbed lists (newest courses, a lecture-hall class
 * list and a new-class list), a "more" button and a profile greeting. Each network request runs on
 * its own Thread subclass. That thread's Handler is created with the thread object on the main
 * thread, so `connect()` runs off the UI and results are posted back to fill the shared lists and
 * notify their adapters. The `flg` field records the selected tab and decides where "more" leads.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.MoreDaJiangTangActivity;
import cc.jalnotra.jy365.activity.TrainningClassActivity1;
import cc.jalnotra.jy365.activity.TrainningClassdatielActivity;
import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.adapter.CourseAdapter;
import cc.jalnotra.jy365.adapter.MyPagerAdapter;
import cc.jalnotra.jy365.adapter.TrainClassInfoAdapter;
import cc.jalnotra.jy365.appinterface.GetCourseInfoList;
import cc.jalnotra.jy365.appinterface.GetProfileInfo;
import cc.jalnotra.jy365.appinterface.GetTrainningClassInfoList;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.appinterface.ShouyeLunbo;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.Profile;
import cc.jalnotra.jy365.data.TrainClassinfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页加载fragment
 */

public class NewHomeFragment extends Fragment {
	/**
	 * Banner articles, shared by the pager adapter and AnimThread; a pager index is used directly
	 * as an index into this list.
	 */
	private List<ArticleInfo> articleInfoList;
	private MyPagerAdapter mMyPagerAdapter;
	private TextView imageTv, xueyuan;
	private ViewPager mViewPager;
	private ListView mNewCourseListView;
	private ListView dajiangtang_listview;
	private ListView newclass_listview;
	private UserAllInfoApplication userAllInfoApplication;
	private List<CourseInfo> mCourseInfoList;
	private List<TrainClassinfo> trainningclassinfoList;
	private List<TrainClassinfo> newclassinfoList;
	private CourseAdapter mCourseAdapter;

	private TrainClassInfoAdapter mTrainClassInfoAdapter;
	private TrainClassInfoAdapter mNewClassInfoAdapter;
	/**
	 * Type id sent with the user mail when loading the lecture-hall list, both on its tab click
	 * and from Resume.
	 */
	private String typeid = "18";
	/**
	 * Type id sent with the user mail when the new-class tab loads its list.
	 */
	private String newclassTypeid = "0";
	private Button newtitle_tv;
	private Button dajiangtang_bt;
	private Button newclass_bt;
	private Button more_bt;
	private Dialog loadingDialog;
	/**
	 * Selected tab: "1" courses, "2" lecture hall, "3" new classes. It starts at "1", so until
	 * another tab is clicked the more button goes to the course tab.
	 */
	private String flg = "1";
	/**
	 * Taken from MainActivity in initdata and sent with the profile request, so initdata must run
	 * before GetProfileInfoThread starts.
	 */
	private String imei;
	/**
	 * Written by getCourseInfoThreads on its worker thread and read in the posted Runnable on the
	 * main thread.
	 */
	List<UserCourseInfo> UserCourseInfoList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching the inflated view to the fragment manager; the views are
		// later found through the activity, not this return value.
		return inflater.inflate(R.layout.newhomefragment, container, false);
	}

	/**
	 * Every lookup goes through getActivity().findViewById, so this needs the activity's hierarchy
	 * with this fragment's layout already in it; onActivityCreated provides that order. It also
	 * switches header views so only the menu icon and main title show.
	 */
	private void initdata() {
		imei=((MainActivity)getActivity()).getImei();
		System.out.println("joiierj=" + imei);
		userAllInfoApplication = (UserAllInfoApplication) getActivity()
				.getApplication();
		userAllInfoApplication.isQingqiu = false;
		imageTv = (TextView) getActivity().findViewById(R.id.imageTv);
		getActivity().findViewById(R.id.menuIv).setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.commonTitle_tv2).setVisibility(
				View.GONE);
		getActivity().findViewById(R.id.chapterinfoback_bt2).setVisibility(
				View.GONE);
		getActivity().findViewById(R.id.searchIv).setVisibility(View.GONE);
		getActivity().findViewById(R.id.commonTitle_tv)
				.setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.pxRl).setVisibility(View.GONE);
		// Created before any loader thread; GetArticleInfoListThread's constructor shows it and
		// its posted result dismisses it.
		loadingDialog = new GetDialog().getLoginDialog(getActivity(),
				getString(R.string.nowmessage));

		UserCourseInfoList = new ArrayList<UserCourseInfo>();

		mNewCourseListView = (ListView) getActivity().findViewById(
				R.id.newcourse_listview);
		mCourseInfoList = new ArrayList<CourseInfo>();
		// The adapter keeps this same list instance, so the loader threads change the list and
		// call notifyDataSetChanged rather than setting a new adapter.
		mCourseAdapter = new CourseAdapter(mCourseInfoList, getActivity());
		mNewCourseListView.setAdapter(mCourseAdapter);
		mNewCourseListView.setCacheColorHint(Color.TRANSPARENT);
		mNewCourseListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A status above zero is treated as online. Offline clicks only show a toast.
				if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
					// The click position indexes mCourseInfoList; the course number starts a
					// lookup of the user's course record, which then opens the play page.
					new getCourseInfoThreads(mCourseInfoList.get(arg2)
							.getCourse_Number()).start();
				} else {
					Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT)
					.show();
				}

			}
		});

		// Each tab button sets flg, colours itself blue and the other two black, and makes only
		// its own list visible.
		newtitle_tv = (Button) getActivity().findViewById(R.id.newtitle_tv);
		newtitle_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flg = "1";
				newclass_bt.setTextColor(getResources().getColor(R.color.black));
				newtitle_tv.setTextColor(getResources().getColor(R.color.blues));
				dajiangtang_bt.setTextColor(getResources().getColor(
						R.color.black));
				mNewCourseListView.setVisibility(View.VISIBLE);
				dajiangtang_listview.setVisibility(View.GONE);
				newclass_listview.setVisibility(View.GONE);
			}
		});

		dajiangtang_bt = (Button) getActivity()
				.findViewById(R.id.dajiangtang_bt);

		trainningclassinfoList = new ArrayList<TrainClassinfo>();
		dajiangtang_listview = (ListView) getActivity().findViewById(
				R.id.dajiangtang_listview);
		mTrainClassInfoAdapter = new TrainClassInfoAdapter(getActivity(),
				trainningclassinfoList);
		dajiangtang_listview.setAdapter(mTrainClassInfoAdapter);
		dajiangtang_listview.setCacheColorHint(Color.TRANSPARENT);

		dajiangtang_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flg = "2";
				newclass_bt.setTextColor(getResources().getColor(R.color.black));
				newtitle_tv.setTextColor(getResources().getColor(R.color.black));
				dajiangtang_bt.setTextColor(getResources().getColor(
						R.color.blues));
				mNewCourseListView.setVisibility(View.GONE);
				dajiangtang_listview.setVisibility(View.VISIBLE);
				newclass_listview.setVisibility(View.GONE);

				// The lecture-hall list is refetched on every click of this tab; the thread clears
				// the list before filling it, so results do not pile up.
				new GetTrainningClassInofThread(LightDBHelper
						.getUserMail(getActivity()), typeid).start();
			}
		});

		// Copies the clicked class's fields into extras for the detail screen. When offline, the
		// click does nothing and shows no toast, unlike the course list.
		dajiangtang_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
					Intent intent = new Intent(getActivity(),
							TrainningClassdatielActivity.class);
					intent.putExtra("tc_isup", trainningclassinfoList.get(arg2)
							.getTc_isup());
					intent.putExtra("tc_ID", trainningclassinfoList.get(arg2)
							.getTc_ID());
					intent.putExtra("tc_Name", trainningclassinfoList
							.get(arg2).getTc_Name());
					intent.putExtra("tc_SignStartTime",
							trainningclassinfoList.get(arg2)
									.getTc_SignStartTime());
					intent.putExtra("tc_SignEndTime", trainningclassinfoList
							.get(arg2).getTc_SignEndTime());
					intent.putExtra("tc_StartTime", trainningclassinfoList.get(
							arg2).getTc_StartTime());
					intent.putExtra("tc_EndTime", trainningclassinfoList.get(
							arg2).getTc_EndTime());
					intent.putExtra("tc_HostedGroup", trainningclassinfoList
							.get(arg2).getTc_HostedGroup());
					intent.putExtra("tc_HostedAdd", trainningclassinfoList.get(
							arg2).getTc_HostedAdd());
					intent.putExtra("tc_Plan", trainningclassinfoList.get(arg2)
							.getTc_Plan());
					intent.putExtra("tc_ClassCredits",
							trainningclassinfoList.get(arg2)
									.getTc_ClassCredits());

					startActivity(intent);
				}
			}
		});

		newclassinfoList = new ArrayList<TrainClassinfo>();
		newclass_listview = (ListView) getActivity().findViewById(
				R.id.newclass_listview);
		mNewClassInfoAdapter = new TrainClassInfoAdapter(getActivity(),
				newclassinfoList);
		newclass_listview.setAdapter(mNewClassInfoAdapter);
		newclass_listview.setCacheColorHint(Color.TRANSPARENT);

		newclass_bt = (Button) getActivity().findViewById(R.id.newclass_bt);

		newclass_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flg = "3";
				newclass_bt.setTextColor(getResources().getColor(R.color.blues));
				newtitle_tv.setTextColor(getResources().getColor(R.color.black));
				dajiangtang_bt.setTextColor(getResources()
						.getColor(R.color.black));
				mNewCourseListView.setVisibility(View.GONE);
				dajiangtang_listview.setVisibility(View.GONE);
				newclass_listview.setVisibility(View.VISIBLE);

				// Like the lecture-hall tab, this refetches on every click and replaces the list
				// contents.
				new GetNewClassInfoThread(LightDBHelper
						.getUserMail(getActivity()), newclassTypeid).start();
			}
		});
		newclass_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
					Intent intent = new Intent(getActivity(),
							TrainningClassdatielActivity.class);

					intent.putExtra("tc_ID", newclassinfoList
							.get(arg2).getTc_ID());
					intent.putExtra("tc_Name", newclassinfoList.get(arg2)
							.getTc_Name());
					intent.putExtra("tc_SignStartTime",
							newclassinfoList.get(arg2)
									.getTc_SignStartTime());
					intent.putExtra("tc_SignEndTime",
							newclassinfoList.get(arg2).getTc_SignEndTime());
					intent.putExtra("tc_StartTime", newclassinfoList.get(
							arg2).getTc_StartTime());
					intent.putExtra("tc_EndTime", newclassinfoList.get(
							arg2).getTc_EndTime());
					intent.putExtra("tc_HostedGroup", newclassinfoList
							.get(arg2).getTc_HostedGroup());
					intent.putExtra("tc_HostedAdd", newclassinfoList.get(
							arg2).getTc_HostedAdd());
					intent.putExtra("tc_Plan", newclassinfoList.get(arg2)
							.getTc_Plan());
					intent.putExtra("tc_ClassCredits",
							newclassinfoList.get(arg2)
									.getTc_ClassCredits());
					intent.putExtra("tc_isup",
							newclassinfoList.get(arg2)
									.getTc_isup());

					startActivity(intent);
				}
			}
		});

		// Routes by flg. "1" switches MainActivity to its course tab, "2" opens
		// MoreDaJiangTangActivity and "3" opens TrainningClassActivity1. Any other value does
		// nothing.
		more_bt = (Button) getActivity().findViewById(R.id.more_bt);
		more_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flg.equals("1")) {
					((MainActivity) getActivity()).gomorenewcourseTab();
				} else if (flg.equals("2")) {
					Intent intent = new Intent(getActivity(),
							MoreDaJiangTangActivity.class);
					startActivity(intent);
				} else if (flg.equals("3")) {
					Intent intent = new Intent(getActivity(),
							TrainningClassActivity1.class);
					startActivity(intent);
				}

			}
		});

		xueyuan = (TextView) getActivity().findViewById(R.id.xueyuan);

		mViewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
		// Hidden until GetArticleInfoListThread receives at least one article.
		mViewPager.setVisibility(View.GONE);
		articleInfoList = new ArrayList<ArticleInfo>();
		mMyPagerAdapter = new MyPagerAdapter(articleInfoList,
				getActivity(), mViewPager);
		mViewPager.setAdapter(mMyPagerAdapter);
		// The listener's three methods are empty, so swiping changes no title; only AnimThread
		// updates imageTv.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Startup fetches three things: 5 banner articles (page 1 of the named channel), 5 newest
		// courses (page 1) and the profile. The two class lists load only when their tabs are
		// clicked or Resume runs. When offline, only a toast appears and nothing loads.
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			new GetArticleInfoListThread(5, 1, "工作动态").start();
			new GetCourseInfoListThread("最新课程", 5, 1, LightDBHelper
					.getUserMail(getActivity())).start();
			new GetProfileInfoThread().start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initdata belongs here rather than in onCreateView, because its view lookups need the
		// activity's hierarchy to be complete.
		initdata();
	}

	@Override
	public void onDestroy() {
		// The adapters share these lists, so clearing them empties whatever the adapters still
		// hold.
		trainningclassinfoList.clear();
		newclassinfoList.clear();
		mCourseInfoList.clear();
		super.onDestroy();
	}

	/**
	 * Fetches the new-class list on this worker thread and applies it on the main thread through a
	 * handler that was bound when the thread object was built.
	 */
	class GetNewClassInfoThread extends Thread {
		private Handler handler = new Handler();
		private String typeid;
		private String userid;

		public GetNewClassInfoThread(String userid, String typeid) {
			this.typeid = typeid;
			this.userid = userid;
		}

		@Override
		public void run() {

			// A blocking network call, which is why it runs in run() and not in the posted
			// Runnable.
			final List<TrainClassinfo> lTrainClassInfoList = new GetTrainningClassInfoList(
					userid, typeid).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Cleared on every answer, so a null or empty response leaves this list empty
					// rather than keeping the previous classes.
					newclassinfoList.clear();
					if (lTrainClassInfoList != null && lTrainClassInfoList.size() > 0)
						newclassinfoList.addAll(lTrainClassInfoList);
					if (newclassinfoList != null) {
						mNewClassInfoAdapter.notifyDataSetChanged();

						System.out.println("weifwjleji="
								+ trainningclassinfoList.size());

					}

				}

			});
		}

	}

	/**
	 * Same fetch-then-post flow as GetNewClassInfoThread, but it fills trainningclassinfoList for
	 * the lecture-hall tab.
	 */
	class GetTrainningClassInofThread extends Thread {
		private Handler handler = new Handler();
		private String typeid;
		private String userid;

		public GetTrainningClassInofThread(String userid, String typeid) {
			this.typeid = typeid;
			this.userid = userid;
		}

		@Override
		public void run() {

			final List<TrainClassinfo> lTrainClassInfoList = new GetTrainningClassInfoList(
					userid, typeid).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					trainningclassinfoList.clear();
					if (lTrainClassInfoList != null && lTrainClassInfoList.size() > 0)
						trainningclassinfoList.addAll(lTrainClassInfoList);
					if (trainningclassinfoList != null) {
						mTrainClassInfoAdapter.notifyDataSetChanged();
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						System.out.println("weifwjleji="
								+ trainningclassinfoList.size());

					}

				}

			});
		}

	}

	/**
	 * Appends to mCourseInfoList without clearing it, so each run adds to what is there. For
	 * example, two runs returning 5 courses each leave 10 rows. If the list is still empty after
	 * the append, a "no data" toast is shown.
	 */
	class GetCourseInfoListThread extends Thread {
		private Handler handler = new Handler();
		private String channelname;
		private int PageCount;
		private int Page;
		private String userId;

		public GetCourseInfoListThread(String channelname, int PageCount,
				int Page, String userId) {
			this.channelname = channelname;
			this.PageCount = PageCount;
			this.Page = Page;
			this.userId = userId;
		}

		@Override
		public void run() {
			// The channel name, page size, page number and user id come from the constructor; the
			// last two arguments are fixed.
			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList(
					channelname, PageCount, Page, userId, 1, "").connect();
			if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
				Log.e("ffffffff1111f", "kkkk");
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (lCourseInfoList != null)
						mCourseInfoList.addAll(lCourseInfoList);
					if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
						mCourseAdapter.notifyDataSetChanged();
					} else {
						Log.e("fffffffff", "kkkk");
						Toast.makeText(userAllInfoApplication.getApplicationContext(),
								R.string.nodata, Toast.LENGTH_SHORT).show();
					}
				}

			});
		}

	}

	/**
	 * Looks up the user's record for one course number and, if one comes back, asks MainActivity
	 * to open the play page for the first record's course number.
	 */
	class getCourseInfoThreads extends Thread {
		private Handler handler = new Handler();
		private String courseNmuber;

		public getCourseInfoThreads(String courseNmuber) {
			this.courseNmuber = courseNmuber;
		}

		@Override
		public void run() {
			List<UserCourseInfo> lusercCourseInfo = new GetUserCosureInfo(
					LightDBHelper.getUserMail(getActivity()),
					courseNmuber, 0).connect();

			// UserCourseInfoList holds only this lookup's result; a null or empty result leaves it
			// empty.
			UserCourseInfoList.clear();
			if (lusercCourseInfo != null && lusercCourseInfo.size() > 0) {

				UserCourseInfoList.addAll(lusercCourseInfo);

			}

			handler.post(new Runnable() {
				@Override
				public void run() {

					// getActivity() is rechecked here because the fragment may have been detached
					// while the request was running.
					if (UserCourseInfoList != null
							&& UserCourseInfoList.size() > 0 && getActivity() != null) {
						((MainActivity) getActivity()).toPlayPage(UserCourseInfoList
								.get(0).getCourseNumber());

					}
				}

			});
		}
	}

	/** Advances the banner pager every four seconds, wrapping to the first page. */
	class AnimThread extends Thread {
		/**
		 * Created in the Runnable posted by GetArticleInfoListThread, which runs on the main
		 * thread, so this Handler posts to the main thread.
		 */
		private Handler handler = new Handler();

		public AnimThread() {

		}

		public void run() {

			// Posts every four seconds until the fragment is removed.
			while (isAdded()) {
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					public void run() {

						// Wraps at the last article. With 5 articles and page 4 showing, it goes
						// to page 0 with article 0's title; from page 2 it goes to page 3 and
						// shows article 3's title.
						if (getActivity() != null
								&& ((MainActivity) getActivity())
										.getNewHomeFragment() != null) {
							if (mViewPager.getCurrentItem() == articleInfoList
									.size() - 1) {
								mViewPager.setCurrentItem(0);
								imageTv.setText(articleInfoList.get(0)
										.getArticletitle());
							} else {
								mViewPager.setCurrentItem(mViewPager
										.getCurrentItem() + 1);

								imageTv.setText(articleInfoList.get(
										mViewPager.getCurrentItem())
										.getArticletitle());
							}
						}
					}

				});
			}

		}
	}

	/**
	 * Prepends the username to xueyuan's current text, so each completed run adds another copy of
	 * the name in front.
	 */
	class GetProfileInfoThread extends Thread {
		/**
		 * Replaced by the connect() result, which may be null; the posted Runnable skips the
		 * update in that case.
		 */
		private Profile profile = new Profile();
		private Handler handler = new Handler();

		public GetProfileInfoThread() {

		}

		@Override
		public void run() {
			// Sends the stored mail and password plus the imei set in initdata.
			profile = new GetProfileInfo(LightDBHelper
					.getUserMail(getActivity()), LightDBHelper
					.getUsePassword(getActivity()), imei).connect();

			handler.post(new Runnable() {
				@Override
				public void run() {
					if (profile != null) {
						xueyuan.setText(profile.getUsername()
								+ xueyuan.getText());
					}
				}
			});
		}

	}

	class GetArticleInfoListThread extends Thread {
		private Handler handler = new Handler();
		private String channelname;
		private int PageCount;
		private int Page;

		/**
		 * The constructor shows loadingDialog on the caller's thread, so the thread must be built
		 * on the main thread after initdata has created the dialog.
		 */
		public GetArticleInfoListThread(int PageCount, int Page,
				String ChannelName) {
			channelname = ChannelName;
			this.PageCount = PageCount;
			this.Page = Page;

			loadingDialog.show();
		}

		@Override
		public void run() {
			final List<ArticleInfo> lArticleInfoList = new ShouyeLunbo(PageCount,
					Page, channelname).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Appends without clearing, like the course loader; a second run would add its
					// articles after the first batch.
					if (lArticleInfoList != null && lArticleInfoList.size() > 0)
						articleInfoList.addAll(lArticleInfoList);
					if (articleInfoList != null && articleInfoList.size() > 0) {
						mViewPager.setVisibility(View.VISIBLE);
						mMyPagerAdapter.notifyDataSetChanged();
						imageTv.setText(articleInfoList.get(0)
								.getArticletitle());
						// Autoscroll starts only when the list is non-empty, so AnimThread never
						// indexes an empty list from this start.
						new AnimThread().start();
						if (getActivity() != null
								&& ((MainActivity) getActivity())
										.getNewHomeFragment() != null) {
						}
					}
					// Runs whether or not articles arrived, so the dialog shown in the constructor
					// is dismissed after a 500 ms pause; the catch covers both the sleep and the
					// dismiss.
					try {
						Thread.sleep(500);
						loadingDialog.dismiss();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		}

	}

	/**
	 * Not the lifecycle onResume: it runs only when called explicitly, and it reloads the
	 * lecture-hall list with the same user mail and typeid as its tab click.
	 */
	public void Resume() {
		new GetTrainningClassInofThread(LightDBHelper
				.getUserMail(getActivity()), typeid).start();
	}

}
