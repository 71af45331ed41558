/*
 * Runs the app's main screen: a SlideMenu whose entries either start other activities or swap one
 * fragment at a time into the framelayout container, plus a playback RelativeLayout whose
 * visibility ShowCourseView toggles against that container. Each go...Tab method begins a
 * transaction, but builds and commits its fragment only while its cached field is null; when it
 * does, it nulls cached fragment fields so that a later switch can build a fresh instance.
 * onCreate wires the menu and picks the home tab when NetworkStatus reports a connection, or the
 * download tab when it does not. When online, it also starts worker threads that check the app
 * version, load the user profile and fetch the training user id. Worker threads call the
 * appinterface classes off the main thread and post UI work through Handlers created on whichever
 * thread constructs them; polling starts in onResume and stops in onDestroy.
 */
package cc.jalnotra.jy365.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.activity.download.DownloadThread;
import cc.jalnotra.jy365.activitytemplate.BaseActivity;
import cc.jalnotra.jy365.adapter.CourseDownloadAdapter;
import cc.jalnotra.jy365.appinterface.CheckLoginStatus;
import cc.jalnotra.jy365.appinterface.CheckTrainUser;
import cc.jalnotra.jy365.appinterface.CheckVersion;
import cc.jalnotra.jy365.appinterface.GetBookInfoList;
import cc.jalnotra.jy365.appinterface.GetProfileInfo;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.appinterface.UpdateLoginStatus;
import cc.jalnotra.jy365.appinterface.UploadTimeNode;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.BookInfo;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.data.ChannelInfos;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.fragment.BookFragment;
import cc.jalnotra.jy365.fragment.CourseLibraryFragment;
import cc.jalnotra.jy365.fragment.DownloadFragment;
import cc.jalnotra.jy365.fragment.ExamFragment;
import cc.jalnotra.jy365.fragment.ExamManageFragment;
import cc.jalnotra.jy365.fragment.HomeFragment;
import cc.jalnotra.jy365.fragment.InformationFragment;
import cc.jalnotra.jy365.fragment.MoreNewCourseFragment;
import cc.jalnotra.jy365.fragment.MyCourseFragment;
import cc.jalnotra.jy365.fragment.NewHomeFragment;
import cc.jalnotra.jy365.fragment.NewMoreFragment;
import cc.jalnotra.jy365.fragment.OnLineHelpFragment;
import cc.jalnotra.jy365.fragment.StudyFragment;
import cc.jalnotra.jy365.fragment.TrainingFragment;
import cc.jalnotra.jy365.handler.NotifyHandler;
import cc.jalnotra.jy365.handler.NotifyThread;
import cc.jalnotra.jy365.receiver.PollingService;
import cc.jalnotra.jy365.util.AppManager;
import cc.jalnotra.jy365.util.FileHelper;
import cc.jalnotra.jy365.util.FindFile;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.jy365.util.PollingUtils;
import cc.jalnotra.jy365.util.SystemSetting;
import cc.jalnotra.jy365.widget.SlideMenu;

import com.jy365.zhengzhou.R;
import com.mining.app.zxing.codescan.MipcaActivityCapture;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 应用主页面框架Activity MainActivity，继承自BaseActivity 功能：实现了主体布局和左侧抽屉菜单，
 * 使用FragmentManager管理Fragment的跳转
 * 
 */
public class MainActivity extends BaseActivity {
	/**
	 * goNewHomeTab only builds and commits a fragment while this is null; every other tab method
	 * resets it to null when it switches, so returning home rebuilds it.
	 */
	private NewHomeFragment newHomeFragment;

	/**
	 * FrameLayout
	 */
	private FrameLayout framelayout;

	/**
	 * 左侧滑动菜单
	 */
	private SlideMenu slideMenu;

	/**
	 * Fragment管理者
	 */
	private FragmentManager mFragmentManager;
	/**
	 * Fragment跳转事物
	 */
	private FragmentTransaction mFragmentTransaction;

	/**
	 * Fragment首页
	 */
	private HomeFragment mHomeFragment;
	/**
	 * Reset to null by every tab method except goStudyTab and goExamTab itself, so goExamTab shows
	 * a new ExamFragment after most other switches.
	 */
	private ExamFragment examFragment;
	/**
	 * Fragment资讯
	 */
	private InformationFragment mInformationFragment;

	// Fragment更多新课程
	private MoreNewCourseFragment mMoreNewCourseFragment;

	public NewHomeFragment getNewHomeFragment() {
		return newHomeFragment;
	}

	public void setNewHomeFragment(NewHomeFragment newHomeFragment) {
		this.newHomeFragment = newHomeFragment;
	}

	/**
	 * goMyCourseTab nulls this right after committing, and no other tab method clears it, so each
	 * goMyCourseTab call builds a new MyCourseFragment.
	 */
	private MyCourseFragment mMyCourseFragment;

	public MyCourseFragment getmMyCourseFragment() {
		return mMyCourseFragment;
	}

	public void setmMyCourseFragment(MyCourseFragment mMyCourseFragment) {
		this.mMyCourseFragment = mMyCourseFragment;
	}

	/**
	 * Fragment课程库
	 */
	private CourseLibraryFragment mCourseLibraryFragment;

	/**
	 * Fragment我的培训
	 */
	private TrainingFragment mTrainingFragment;

	private BookFragment bookFragment;

	private OnLineHelpFragment mOnLineHelpFragment;

	/**
	 * Fragment更多
	 */
	private NewMoreFragment mMoreFragment;

	ChannelInfos cInfos;

	private int channelPos = 0;

	public MoreNewCourseFragment getmMoreNewCourseFragment() {
		return mMoreNewCourseFragment;
	}

	public void setmMoreNewCourseFragment(
			MoreNewCourseFragment mMoreNewCourseFragment) {
		this.mMoreNewCourseFragment = mMoreNewCourseFragment;
	}

	public OnLineHelpFragment getmOnLineHelpFragment() {
		return mOnLineHelpFragment;
	}

	public void setmOnLineHelpFragment(
			OnLineHelpFragment mOnLineHelpFragmentTwo) {
		this.mOnLineHelpFragment = mOnLineHelpFragmentTwo;
	}

	public ChannelInfos getcInfos() {
		return cInfos;
	}

	public void setcInfos(ChannelInfos cInfos) {
		this.cInfos = cInfos;
	}

	ChannelInfo channelInfo;

	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}

	public int getChannelPos() {
		return channelPos;
	}

	public void setChannelPos(int channelPos) {
		this.channelPos = channelPos;
	}

	public void setChannelInfo(ChannelInfo channelInfo) {
		this.channelInfo = channelInfo;
	}

	/**
	 * 学习
	 */
	private StudyFragment mStudyFragment;

	public StudyFragment getmStudyFragment() {
		return mStudyFragment;
	}

	public void setmStudyFragment(StudyFragment mStudyFragment) {
		this.mStudyFragment = mStudyFragment;
	}

	/**
	 * Created empty in onCreate and passed to the CourseDownloadAdapter built there, so activity
	 * and adapter start out on the same list instance.
	 */
	private List<Object> mDownloadList; // 下载列表List

	public List<Object> getmDownloadList() {
		return mDownloadList;
	}

	public void setmDownloadList(List<Object> mDownloadList) {
		this.mDownloadList = mDownloadList;
	}

	/**
	 * 下载适配器
	 */
	private CourseDownloadAdapter mCourseDownloadAdapter;
	private UserCourseInfo userCourseInfo;

	public UserCourseInfo getUserCourseInfo() {
		return userCourseInfo;
	}

	public void setUserCourseInfo(UserCourseInfo userCourseInfo) {
		this.userCourseInfo = userCourseInfo;
	}

	private CourseInfo courseInfo;

	public CourseInfo getCourseInfo() {
		return courseInfo;
	}

	/**
	 * Besides the course, stores the two flags that goCourseLibraryTab reads: number 1 with
	 * numbers 0 makes the next goCourseLibraryTab call skip the fragment swap once.
	 */
	public void setCourseInfo(CourseInfo courseInfo, int number, int numbers) {
		this.courseInfo = courseInfo;
		this.number = number;
		this.numbers = numbers;
	}

	public HomeFragment getmHomeFragment() {
		return mHomeFragment;
	}

	public void setmHomeFragment(HomeFragment mHomeFragment) {
		this.mHomeFragment = mHomeFragment;
	}

	public InformationFragment getmInformationFragment() {
		return mInformationFragment;
	}

	public void setmInformationFragment(
			InformationFragment mInformationFragment) {
		this.mInformationFragment = mInformationFragment;
	}

	public CourseLibraryFragment getmCourseLibraryFragment() {
		return mCourseLibraryFragment;
	}

	public void setmCourseLibraryFragment(
			CourseLibraryFragment mCourseLibraryFragment) {
		this.mCourseLibraryFragment = mCourseLibraryFragment;
	}

	public TrainingFragment getmTrainingFragment() {
		return mTrainingFragment;
	}

	public void setmTrainingFragment(TrainingFragment mTrainingFragment) {
		this.mTrainingFragment = mTrainingFragment;
	}

	public NewMoreFragment getmMoreFragment() {
		return mMoreFragment;
	}

	public void setmMoreFragment(NewMoreFragment mMoreFragment) {
		this.mMoreFragment = mMoreFragment;
	}

	public CourseDownloadAdapter getmCourseDownloadAdapter() {
		return mCourseDownloadAdapter;
	}

	public void setmCourseDownloadAdapter(
			CourseDownloadAdapter mCourseDownloadAdapter) {
		this.mCourseDownloadAdapter = mCourseDownloadAdapter;
	}

	private DownloadFragment mDownloadFragment;

	public DownloadFragment getmDownloadFragment() {
		return mDownloadFragment;
	}

	public void setmDownloadFragment(DownloadFragment mDownloadFragment) {
		this.mDownloadFragment = mDownloadFragment;
	}

	/**
	 * Shown by ShowCourseView(true) in place of framelayout; every tab switch that commits a
	 * fragment calls ShowCourseView(false) to hide it again.
	 */
	private RelativeLayout playCourseLayout; // 播放页面
	/**
	 * Title bar whose commonTitle_tv text the menu click handlers set before switching tabs;
	 * ShowCourseView(false) makes it visible.
	 */
	private RelativeLayout commonLayout;
	private TextView commonTitle_tv;

	private Dialog hintDialog; // 提示框
	/**
	 * Kept as a field because the click listener built inside the dialog has to dismiss this same
	 * dialog after starting the download.
	 */
	private Dialog updateDialog; // 版本更新提示框

	// 手机IMEI
	private String imei;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with AppManager before any layout or network work starts.
		AppManager.getAppManager().addActivity(this);

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		tm.getSubscriberId();
		// TelephonyManager.getDeviceId needs the phone-state permission; its result is what
		// requests send as the device id.
		imei = tm.getDeviceId();

		// TextUtils.isEmpty treats null like an empty string, so both cases take the fixed value
		// below.
		if (TextUtils.isEmpty(imei))
			imei = "000000000000000";
		setImei(imei);
		setContentView(R.layout.mainactivity);
		// Must exist before any getCourseInfoThreads runs, because those threads clear and refill
		// this list.
		UserCourseInfoList = new ArrayList<UserCourseInfo>();

		// The application object is shared state: completeUserName is filled from the stored mail
		// here, and the worker threads later store profile, training id and course data into it.
		userAllInfoApplication = (UserAllInfoApplication) getApplication();
		userAllInfoApplication.completeUserName = LightDBHelper
				.getUserMail(MainActivity.this);

		commonLayout = (RelativeLayout) findViewById(R.id.commonLayout);
		commonTitle_tv = (TextView) findViewById(R.id.commonTitle_tv);

		slideMenu = (SlideMenu) findViewById(R.id.slide_menu1);
		// 点击跳转到首页
		findViewById(R.id.homeLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commonTitle_tv.setText(R.string.home);
						// Before switching to the home tab, starts one upload thread per local
						// video so the stored play positions reach the server.
						updatelixianjindu();
						slideMenu.closeMenu();
						goNewHomeTab();
					}
				});

        //点击跳转到培训班
        findViewById(R.id.TrainningClassLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideMenu.closeMenu();
                // Opens a separate activity, so the title text and the fragment container stay as
                // they were.
                Intent intent = new Intent(MainActivity.this,
                        TrainningClassActivity1.class);
                startActivity(intent);

            }
        });
		// 点击跳转到课程库
		findViewById(R.id.courselibraryLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						slideMenu.closeMenu();
						commonTitle_tv.setText(R.string.courselibrary);
						goCourseLibraryTab();
					}
				});

		// 点击跳转到在线帮助
		findViewById(R.id.onlinehelpLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						slideMenu.closeMenu();
						commonTitle_tv.setText(R.string.onlinehelp);
						goOnLineHelpTab();
					}
				});

		// 点击跳转到资讯
		findViewById(R.id.newsLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						slideMenu.closeMenu();
						commonTitle_tv.setText("资讯");
						goInformationTab();
					}
				});

		// 点击跳转到考试
		findViewById(R.id.examLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						slideMenu.closeMenu();
						commonTitle_tv.setText("考试");
						goExamTab();
					}
				});

		// 点击跳转到电子书
		findViewById(R.id.trainLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The book list request runs on its own thread and its result is only
						// printed; the tab switch below does not wait for it.
						new Thread() {
							public void run() {
								List<BookInfo> lBookInfoList = new GetBookInfoList(20,
										1).connect();
								System.out.println("lBookInfoList=" + lBookInfoList);
							}
						}.start();
						commonTitle_tv.setText("电子书");
						slideMenu.closeMenu();
						goBookTab();
					}
				});

		// 点击跳转到个人中心
		findViewById(R.id.personLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commonTitle_tv.setText("个人中心");
						slideMenu.closeMenu();
						goMoreTab();
					}
				});

		// 通知
		findViewById(R.id.noticeLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						slideMenu.closeMenu();
						startActivity(new Intent(MainActivity.this,
								NoticeActivity.class));
					}
				});

		// 签到
		findViewById(R.id.signinLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						slideMenu.closeMenu();
						startActivity(new Intent(MainActivity.this,
								MipcaActivityCapture.class));
					}
				});

		// 排行
		findViewById(R.id.rankLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						slideMenu.closeMenu();
						startActivity(new Intent(MainActivity.this,
								CourseRankActivity.class));
						// The application flag is set after the rank activity has been started.
						userAllInfoApplication.isFlag = true;
					}
				});

		findViewById(R.id.myCourseLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						slideMenu.closeMenu();
						commonTitle_tv.setText("我的课程");
						goMyCourseTab();
					}
				});
		// 左侧下拉菜单按钮监听事件：展开、收起显示/隐藏
		findViewById(R.id.menuIv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The same button opens the menu while the main screen is showing and
						// closes it otherwise.
						if (slideMenu.isMainScreenShowing()) {
							slideMenu.openMenu();
						} else {
							slideMenu.closeMenu();
						}
					}
				});

		TelephonyManager tm1 = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Reads the device id again into imei with the same empty check; GetUserProfileThread
		// sends this field with its request.
		imei = tm1.getDeviceId();
		if (TextUtils.isEmpty(imei))
			imei = "000000000000000";

		framelayout = (FrameLayout) findViewById(R.id.framelayout);
		mFragmentManager = getSupportFragmentManager(); // 创建Fragment管理者
		playCourseLayout = (RelativeLayout) findViewById(R.id.playcourselayout);

		mDownloadList = new ArrayList<Object>();
		// The adapter is built here once; goDownloadTab and DownloadFragment can reach it through
		// the getters.
		mCourseDownloadAdapter = new CourseDownloadAdapter(mDownloadList, this);

		// With a connection the new home tab is shown first; offline users land on the download
		// tab instead.
		if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) {
			goNewHomeTab();

		} else {
			goDownloadTab();
		}

		// The network is checked a second time, and the three background requests start only when
		// it reports a connection.
		if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) { // 联网分情况下
			new CheckVersionThread().start(); // 检查版本更新
			new GetUserProfileThread().start(); // 获取用户信息线程
			new GetTrainingUserProfileThread().start(); // 获取培训平台用户id
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Started on every resume with the argument 60; onDestroy stops the same PollingService
		// action.
		PollingUtils.startPollingService(MainActivity.this, 60,
				PollingService.class,
				PollingService.ACTION);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	public CourseDownloadAdapter getCourseDownloadAdapter() {
		return mCourseDownloadAdapter;
	}

	public List<Object> getDownloadList() {
		return mDownloadList;
	}

	public void setDownloadList(List<Object> mDownloadList) {
		this.mDownloadList = mDownloadList;
	}

	/**
	 * The thread's Handler is created while constructing it, so this must be called on a thread
	 * with a Looper, normally the main thread.
	 */
	public void toPlayPage(String courseNumber) {
		System.out.println("courseNumber:" + courseNumber);
		new getCourseInfoThreads(courseNumber).start();
	}

	public void hidePlayPage(int DownloadPage) {

	}

	/**
	 * 显示Fragment：StudyFragment 学习
	 */
	public void goStudyTab() {
		// 开启Fragment事物
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// 判断studyFragment是否为空，为空则创建
		if (mStudyFragment == null) {
			// Leaves mDownloadFragment, bookFragment, examFragment and mMyCourseFragment
			// untouched, so their tab methods do nothing while those fields stay non-null.
			mStudyFragment = new StudyFragment();
			// 将Fragment添加到相应的布局中
			mFragmentTransaction.replace(R.id.framelayout, mStudyFragment);
			// fragment.replace(containerId, fragment, tag)，替换一个已经添加过的Fragment
			// 第一个参数：指定Fragment将放置的container父视图ID
			// 第二个参数：需要放置的Fragment或者子类;第三个参数,指定一个标记的String值。
			mFragmentTransaction.commit();// 提交
			// 防止重复创建
			mOnLineHelpFragment = null;
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mTrainingFragment = null;
			mMoreFragment = null;
			mHomeFragment = null;
			mMoreNewCourseFragment = null;
			mExamManageFragment = null;
			newHomeFragment = null;
			ShowCourseView(false);
			hidePlayPage(0);
		}
	}

	/**
	 * 显示Fragment：ExamFragment 考试
	 */
	public void goExamTab() {
		// 开启Fragment事物
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// 判断examFragment是否为空，为空则创建
		if (examFragment == null) {
			// When examFragment is already set, the transaction is begun but never committed, so a
			// repeated tap keeps the current screen.
			examFragment = new ExamFragment();
			// 将Fragment添加到相应的布局中
			mFragmentTransaction.replace(R.id.framelayout, examFragment);
			// fragment.replace(containerId, fragment, tag)，替换一个已经添加过的Fragment
			// 第一个参数：指定Fragment将放置的container父视图ID
			// 第二个参数：需要放置的Fragment或者子类;第三个参数,指定一个标记的String值。
			mFragmentTransaction.commit();// 提交
			// 防止重复创建
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mTrainingFragment = null;
			mMoreFragment = null;
			mMoreNewCourseFragment = null;
			mDownloadFragment = null;
			mOnLineHelpFragment = null;
			mStudyFragment = null;
			mExamManageFragment = null;// 考试
			bookFragment = null;
			newHomeFragment = null;
			ShowCourseView(false);
			hidePlayPage(0);
		}
	}

	/**
	 * 显示Fragment：NEW 首页
	 */
	public void goNewHomeTab() {
		// 开启Fragment事物
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// 判断newHomeFragment是否为空，为空则创建
		if (newHomeFragment == null) {
			// Used at startup and by the home menu entry; unlike goHomeTab it leaves mHomeFragment
			// set.
			newHomeFragment = new NewHomeFragment();
			// 将Fragment添加到相应的布局中
			mFragmentTransaction.replace(R.id.framelayout, newHomeFragment);
			// fragment.replace(containerId, fragment, tag)，替换一个已经添加过的Fragment
			// 第一个参数：指定Fragment将放置的container父视图ID
			// 第二个参数：需要放置的Fragment或者子类;第三个参数,指定一个标记的String值。
			mFragmentTransaction.commit();// 提交
			// 防止重复创建
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mTrainingFragment = null;
			mMoreFragment = null;
			mMoreNewCourseFragment = null;
			mOnLineHelpFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			mExamManageFragment = null;
			bookFragment = null;
			examFragment = null;
			ShowCourseView(false);
			hidePlayPage(0);
		}
	}

	/**
	 * 显示Fragment：HomeFragment 首页
	 */
	public void goHomeTab() {
		// 开启Fragment事物
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// 判断homeFragment是否为空，为空则创建
		if (mHomeFragment == null) {
			// Clears both home fields' counterpart newHomeFragment as well, so the two home tabs
			// never both count as shown.
			mHomeFragment = new HomeFragment();
			// 将Fragment添加到相应的布局中
			mFragmentTransaction.replace(R.id.framelayout, mHomeFragment);
			// fragment.replace(containerId, fragment, tag)，替换一个已经添加过的Fragment
			// 第一个参数：指定Fragment将放置的container父视图ID
			// 第二个参数：需要放置的Fragment或者子类;第三个参数,指定一个标记的String值。
			mFragmentTransaction.commit();// 提交
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mTrainingFragment = null;
			mMoreFragment = null;
			mMoreNewCourseFragment = null;
			mOnLineHelpFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			mExamManageFragment = null;
			bookFragment = null;
			newHomeFragment = null;
			examFragment = null;
			ShowCourseView(false);
			hidePlayPage(0);
		}
	}

	/**
	 * 显示Fragment：MoreNewCourseFragment 更多新课程
	 */
	public void gomorenewcourseTab() {
		// 开启Fragment事物
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// 判断mMoreNewCourseFragment是否为空，为空则创建
		if (mMoreNewCourseFragment == null) {
			// The more-new-course screen is reached only through this method; it does not reset
			// mHomeFragment.
			mMoreNewCourseFragment = new MoreNewCourseFragment();
			// 将Fragment添加到相应的布局中
			mFragmentTransaction.replace(R.id.framelayout,
					mMoreNewCourseFragment);
			// fragment.replace(containerId, fragment, tag)，替换一个已经添加过的Fragment
			// 第一个参数：指定Fragment将放置的container父视图ID
			// 第二个参数：需要放置的Fragment或者子类;第三个参数,指定一个标记的String值。
			mFragmentTransaction.commit();// 提交
			// 防止重复创建
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mTrainingFragment = null;
			mMoreFragment = null;
			mOnLineHelpFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			mExamManageFragment = null;
			bookFragment = null;
			newHomeFragment = null;
			examFragment = null;
			ShowCourseView(false);
			hidePlayPage(0);
		}
	}

	/**
	 * 显示Fragment：BookFragment 电子书
	 */
	public void goBookTab() {
		// 开启Fragment事物
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// 判断bookFragment是否为空，为空则创建
		if (bookFragment == null) {
			// Does not reset mHomeFragment, so goHomeTab after this does nothing if that field is
			// still set.
			bookFragment = new BookFragment();
			// 将Fragment添加到相应的布局中
			mFragmentTransaction.replace(R.id.framelayout, bookFragment);
			// fragment.replace(containerId, fragment, tag)，替换一个已经添加过的Fragment
			// 第一个参数：指定Fragment将放置的container父视图ID
			// 第二个参数：需要放置的Fragment或者子类;第三个参数,指定一个标记的String值。
			mFragmentTransaction.commit();// 提交
			// 防止重复创建
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mTrainingFragment = null;
			mMoreFragment = null;
			mMoreNewCourseFragment = null;
			mOnLineHelpFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			mExamManageFragment = null;
			newHomeFragment = null;
			examFragment = null;
			ShowCourseView(false);
			hidePlayPage(0);
		}
	}

	/**
	 * 显示Fragment：InformationFragment 资讯
	 */
	public void goInformationTab() {
		// 开启Fragment事物
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// 判断informationFragment是否为空,为空创建
		if (mInformationFragment == null) {
			// Reached from the news menu entry; like the others it skips everything when
			// mInformationFragment is already set.
			mInformationFragment = new InformationFragment();
			// 将Fragment加入到相应的布局中
			mFragmentTransaction.replace(R.id.framelayout, mInformationFragment);
			// fragment.replace(containerId, fragment, tag)，替换一个已经添加过的Fragment
			// 第一个参数：指定Fragment将放置的container父视图ID
			// 第二个参数：需要放置的Fragment或者子类;第三个参数,指定一个标记的String值。
			mFragmentTransaction.commit();
			mHomeFragment = null;
			mCourseLibraryFragment = null;
			mTrainingFragment = null;
			mMoreFragment = null;
			mMoreNewCourseFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			mOnLineHelpFragment = null;
			mExamManageFragment = null;
			bookFragment = null;
			newHomeFragment = null;
			examFragment = null;
			ShowCourseView(false);
			hidePlayPage(0);
		}
	}

	/**
	 * This class never creates this fragment and only clears it in the tab methods; a value
	 * arrives only through setmExamManageFragment.
	 */
	private ExamManageFragment mExamManageFragment;

	public ExamManageFragment getmExamManageFragment() {
		return mExamManageFragment;
	}

	public void setmExamManageFragment(ExamManageFragment mExamManageFragment) {
		this.mExamManageFragment = mExamManageFragment;
	}

	/**
	 * Only reached through its getter and setter; nothing in this class assigns it a view.
	 */
	private LinearLayout bottomlayout;

	public LinearLayout getBottomlayout() {
		return bottomlayout;
	}

	public void setBottomlayout(LinearLayout bottomlayout) {
		this.bottomlayout = bottomlayout;
	}

	/**
	 * 显示Fragment：OnLineHelpFragment 在线帮助
	 */
	public void goOnLineHelpTab() {
		// 开启Fragment事物
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// 判断mOnLineHelpFragment是否为空，为空则创建
		if (mOnLineHelpFragment == null) {
			// Reached from the online help menu entry; the same instance is also exposed through
			// getmOnLineHelpFragment.
			mOnLineHelpFragment = new OnLineHelpFragment();
			// 将Fragment添加到相应的布局中
			mFragmentTransaction.replace(R.id.framelayout, mOnLineHelpFragment);
			// fragment.replace(containerId, fragment, tag)，替换一个已经添加过的Fragment
			// 第一个参数：指定Fragment将放置的container父视图ID
			// 第二个参数：需要放置的Fragment或者子类;第三个参数,指定一个标记的String值。
			mFragmentTransaction.commit();// 提交
			// 防止重复创建
			mHomeFragment = null;
			mCourseLibraryFragment = null;
			mInformationFragment = null;
			mTrainingFragment = null;
			mMoreFragment = null;
			mMoreNewCourseFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			mExamManageFragment = null;
			bookFragment = null;
			newHomeFragment = null;
			examFragment = null;
			ShowCourseView(false);
			hidePlayPage(0);
		}
	}

	/**
	 * number and numbers are written only by setCourseInfo and read only by goCourseLibraryTab.
	 */
	private int number = 0;
	private int numbers = 0;

	/**
	 * 显示Fragment：CourseLibraryFragment 课程库
	 */
	public void goCourseLibraryTab() {

		// Example: after setCourseInfo(info, 1, 0) the first goCourseLibraryTab call only calls
		// hidePlayPage; the next one, with number back at 0, replaces the container if
		// mCourseLibraryFragment is null.
		if (number == 1 && numbers == 0) {

			hidePlayPage(0);
		} else {
			// 开启Fragment事物
			mFragmentTransaction = mFragmentManager.beginTransaction();
			if (mCourseLibraryFragment == null) {
				mCourseLibraryFragment = new CourseLibraryFragment();
				mFragmentTransaction.replace(R.id.framelayout,
						mCourseLibraryFragment);
				mFragmentTransaction.commit();
				mHomeFragment = null;
				mInformationFragment = null;
				mTrainingFragment = null;
				mMoreFragment = null;
				mDownloadFragment = null;
				mMoreNewCourseFragment = null;
				mOnLineHelpFragment = null;
				mStudyFragment = null;
				mExamManageFragment = null;
				bookFragment = null;
				newHomeFragment = null;
				examFragment = null;
				ShowCourseView(false);
				hidePlayPage(0);
			}

		}
		// Reset after either branch, so the skip happens at most once per setCourseInfo call;
		// numbers is left unchanged.
		number = 0;
	}

	/**
	 * Splits a count treated as seconds into hours, minutes and seconds, e.g. 3725 gives minute
	 * 62, hour 1, second 5, then minute 2, so the result is "010205".
	 */
	public String GetTimeNodeFromLocation(int lastLocation) {
		int minute = lastLocation / (60);
		int hour = minute / (60);
		int second = lastLocation % (60);
		minute = minute % 60;
		// Each field is padded to two digits; hours above 99 simply print wider.
		return String.format("%02d%02d%02d", hour, minute, second);
	}

	/**
	 * 切换播放页面与Fragment容器的显示
	 */
	private void ShowCourseView(boolean isShow) {
		// Showing the player hides the container but leaves commonLayout as it is; hiding it shows
		// both the container and the title bar.
		if (isShow) {
			playCourseLayout.setVisibility(View.VISIBLE);
			framelayout.setVisibility(View.GONE);

		} else {
			playCourseLayout.setVisibility(View.GONE);
			framelayout.setVisibility(View.VISIBLE);
			commonLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示Fragment：TrainingFragment 我的培训
	 */
	public void goMyTrainingTab() {
		// 开启Fragment事物
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// 判断TrainingFragment是否为空
		if (mTrainingFragment == null) {
			mTrainingFragment = new TrainingFragment();
			// 将Framgment加入至相应的布局中
			mFragmentTransaction.replace(R.id.framelayout, mTrainingFragment);
			// fragment.replace(containerId, fragment, tag)，替换一个已经添加过的Fragment
			// 第一个参数：指定Fragment将放置的container父视图ID
			// 第二个参数：需要放置的Fragment或者子类;第三个参数,指定一个标记的String值。
			mFragmentTransaction.commit();
			mHomeFragment = null;
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mMoreFragment = null;
			mDownloadFragment = null;
			mOnLineHelpFragment = null;
			mMoreNewCourseFragment = null;
			mStudyFragment = null;
			mExamManageFragment = null;
			bookFragment = null;
			newHomeFragment = null;
			examFragment = null;
			ShowCourseView(false);
			hidePlayPage(0);
		}
	}

	/**
	 * 显示Fragment：MyCourseFragment 我的课程
	 */
	public void goMyCourseTab() {
		// 开启Fragment事物
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// 判断MyCourseFragment是否为空
		if (mMyCourseFragment == null) {
			mMyCourseFragment = new MyCourseFragment();
			// 将Framgment加入至相应的布局中
			mFragmentTransaction.replace(R.id.framelayout, mMyCourseFragment);
			// fragment.replace(containerId, fragment, tag)，替换一个已经添加过的Fragment
			// 第一个参数：指定Fragment将放置的container父视图ID
			// 第二个参数：需要放置的Fragment或者子类;第三个参数,指定一个标记的String值。
			mFragmentTransaction.commit();
			mHomeFragment = null;
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mMoreFragment = null;
			mDownloadFragment = null;
			mMyCourseFragment = null;
			mOnLineHelpFragment = null;
			mTrainingFragment = null;
			mStudyFragment = null;
			mMoreNewCourseFragment = null;
			mExamManageFragment = null;
			bookFragment = null;
			newHomeFragment = null;
			examFragment = null;
			ShowCourseView(false);
			hidePlayPage(0);

		}
	}

	/**
	 * 显示Fragment：DownloadFragment 下载
	 */
	public void goDownloadTab() {
		// 开启Fragment事物
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// 判断mDownloadFragment是否为空，为空则创建
		if (mDownloadFragment == null) {
			mDownloadFragment = new DownloadFragment();
			// 将Fragment添加到相应的布局中
			mFragmentTransaction.replace(R.id.framelayout, mDownloadFragment);
			// fragment.replace(containerId, fragment, tag)，替换一个已经添加过的Fragment
			// 第一个参数：指定Fragment将放置的container父视图ID
			// 第二个参数：需要放置的Fragment或者子类;第三个参数,指定一个标记的String值。
			mFragmentTransaction.commit();// 提交
			// 防止重复创建
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mTrainingFragment = null;
			mMoreFragment = null;
			mHomeFragment = null;
			mStudyFragment = null;
			mOnLineHelpFragment = null;
			mExamManageFragment = null;
			bookFragment = null;
			mMoreNewCourseFragment = null;
			newHomeFragment = null;
			examFragment = null;
			ShowCourseView(false);
			hidePlayPage(0);
		}
	}

	/**
	 * 显示Fragment：MoreFragment 更多
	 */
	public void goMoreTab() {
		// 开启Fragment事物
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// mMoreFragment is nulled right after the commit below, so each goMoreTab call builds and
		// commits a new NewMoreFragment.
		if (mMoreFragment == null) {
			mMoreFragment = new NewMoreFragment();
			mFragmentTransaction.replace(R.id.framelayout, mMoreFragment);
			mFragmentTransaction.commit();
			mInformationFragment = null;
			mCourseLibraryFragment = null;
			mTrainingFragment = null;
			mMoreFragment = null;
			mHomeFragment = null;
			mOnLineHelpFragment = null;
			mDownloadFragment = null;
			mStudyFragment = null;
			mExamManageFragment = null;
			bookFragment = null;
			mMoreNewCourseFragment = null;
			newHomeFragment = null;
			examFragment = null;
			ShowCourseView(false);
			hidePlayPage(0);
		}
	}

	/**
	 * Exit confirmation: when online, the listener dismisses the dialog and starts
	 * updateLoginThread to report status "0" before finishing; when offline, it only finishes the
	 * activity.
	 */
	protected void dialog() {
		hintDialog = new GetDialog().getHintDialog(MainActivity.this,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) {
							hintDialog.dismiss();
							new updateLoginThread().start();
							// finish does not wait for the login update thread, which keeps
							// running after the activity closes.
							MainActivity.this.finish();
						} else {
							MainActivity.this.finish();
						}
					}
				}, getString(R.string.other_dialog_exit), true);
		hintDialog.show();
	}

	/**
	 * numDays is compared directly with File.lastModified, so it acts as a cutoff time in
	 * milliseconds; returns how many files and folders were deleted.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					// Directories are emptied recursively first, because File.delete fails on a
					// directory that still has children.
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog();
			// Passing the current time deletes every cache entry modified before now; this runs
			// whenever back is pressed, whatever the user answers in the dialog.
			clearCacheFolder(getCacheDir(), System.currentTimeMillis());
			// The back key is routed to the exit dialog instead of super.onKeyDown, so closing
			// happens only through the dialog.
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// Sets the shared static stop flag of DownloadThread before the polling service is
		// stopped.
		DownloadThread.isStop = true;
		PollingUtils.stopPollingService(MainActivity.this,
				PollingService.class, PollingService.ACTION);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private UserAllInfoApplication userAllInfoApplication;
	/**
	 * No code in this class assigns CourseNumber, so GetupdateLoginThreadStatus passes its initial
	 * value.
	 */
	private String CourseNumber = "";
	private List<UserCourseInfo> UserCourseInfoList;
	private String videoUrl = "";
	private String localCourse = "";
	/**
	 * Hand-off slot: updatelixianjindu writes it and each UploadTimeNodeThread copies it while
	 * being constructed.
	 */
	private PathInfo pathInfo;
	private PathInfoDao pathInfoDao;

	/**
	 * 开启线程获取课程信息
	 * 
	 */
	class getCourseInfoThreads extends Thread {
		/**
		 * Bound to the Looper of the thread that constructs this object, which is where the posted
		 * Runnable runs.
		 */
		private Handler handler = new Handler();
		private String courseNmuber = "";

		public getCourseInfoThreads(String courseNmuber) {
			this.courseNmuber = courseNmuber;
		}

		@Override
		public void run() {

			// Runs on the worker thread, querying the stored mail and course number with 0 as the
			// third argument.
			List<UserCourseInfo> lusercCourseInfo = new GetUserCosureInfo(
					LightDBHelper.getUserMail(MainActivity.this),
					courseNmuber, 0).connect();
			// The activity-wide list is cleared and refilled here; the posted Runnable then reads
			// it on the handler's thread.
			UserCourseInfoList.clear();
			if (lusercCourseInfo != null && lusercCourseInfo.size() > 0) {
				UserCourseInfoList.addAll(lusercCourseInfo);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The connection is checked again on the handler's thread; when offline or
					// when the list is empty, nothing is opened.
					if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) { // 联网
						if (UserCourseInfoList != null
								&& UserCourseInfoList.size() > 0) {
							// The first entry is stored in the application before
							// VideoDetailActivity starts, so that screen can read it from there.
							userAllInfoApplication.setUc(UserCourseInfoList
									.get(0));
							Intent intent = new Intent(MainActivity.this,
									VideoDetailActivity.class);
							intent.putExtra("id", "0");
							intent.putExtra("courseId", UserCourseInfoList
									.get(0).getCourseNumber());
							intent.putExtra("courseName", UserCourseInfoList
									.get(0).getCourseName());
							intent.putExtra("username",
									GobalConstants.UserHelper.userId);
							intent.putExtra("state", 0);
							// lastLocation is parsed as an integer count of seconds, e.g. "3725"
							// becomes timeNode "010205".
							String timeNode = GetTimeNodeFromLocation(Integer
									.parseInt(UserCourseInfoList.get(0)
											.getLastLocation()));
							intent.putExtra("timeNode", timeNode);

							// 课程信息
							intent.putExtra("teachername", UserCourseInfoList
									.get(0).getTeachername());
							intent.putExtra("coursecredit", UserCourseInfoList
									.get(0).getCourseCredit());
							intent.putExtra("durcation", UserCourseInfoList
									.get(0).getDuration());
							intent.putExtra("coursedetail", UserCourseInfoList
									.get(0).getDESCRIPTION());
							// Course type 1 selects the first label; any other value selects the
							// second.
							if (UserCourseInfoList.get(0).getCourseType() == 1) {
								intent.putExtra("coursetype", "必修");
							} else {
								intent.putExtra("coursetype", "选修");
							}

							// 课程进度
							if (UserCourseInfoList.get(0)
									.getCurrentProgress() != null
									&& !UserCourseInfoList.get(0)
											.getCurrentProgress().equals("")) {
								String progress = UserCourseInfoList.get(0)
										.getCurrentProgress();
								// Example: "87.6%" is cut to "87.6", parsed as 87.6, then 87.6 +
								// 0.5 truncates to 88, so the extras get 88 and "88%" while
								// CurrentProgress keeps the raw string.
								if (progress.contains("%")) {
									progress = progress.substring(0, progress
											.indexOf("%"));
								}
								float progres = Float
										.parseFloat(progress);
								int progre = (int) (progres + 0.5);
								intent.putExtra("CurrentProgress",
										UserCourseInfoList.get(0)
												.getCurrentProgress());
								intent.putExtra("courseprogressnumber", progre);
								intent
										.putExtra("courseprogress", progre
												+ "%");

							} else {
								intent.putExtra("courseprogressnumber", 0);
								intent.putExtra("courseprogress", "0%");
							}

							// 文件扩展名
							int point = UserCourseInfoList.get(0)
									.getDOWNLOAD_URL().lastIndexOf(".");
							String expansions = UserCourseInfoList.get(0)
									.getDOWNLOAD_URL()
									.substring(point, point + 4).toLowerCase();
							System.out.println("eiwjlskdjfwiehf="
									+ expansions);
							// This local CourseNumber shadows the field of the same name, which
							// stays unchanged here.
							String CourseNumber = UserCourseInfoList.get(0)
									.getCourseNumber();
							intent.putExtra("expansion", expansions);

							// Example: course "123" with ".mp4" gives the download folder from
							// SystemSetting plus "/123.mp4".
							localCourse = SystemSetting.GetCqDownVideo() + "/"
									+ CourseNumber + expansions;
							System.out.println("eiwjlskdjwefwefwiehf="
									+ localCourse);
							intent.putExtra("localCourse", localCourse);

							File file = new File(localCourse);
							// A file already at that path is played locally with isdownloadflag 1;
							// otherwise the remote download URL is used with flag 0.
							if (file.exists()) {
								videoUrl = localCourse;
								intent.putExtra("isdownloadflag", 1);

							} else {
								videoUrl = UserCourseInfoList.get(0)
										.getDOWNLOAD_URL();
								intent.putExtra("isdownloadflag", 0);

							}
							intent.putExtra("pathName", videoUrl);
							startActivity(intent);

						}
					}
				}
			});
		}
	}

	/**
	 * 开启updateLoginThread线程请求更新登录状态
	 */
	class updateLoginThread extends Thread {

		@Override
		public void run() {
			// Sends the stored mail, status "0" and the device id stored by LightDBHelper rather
			// than this activity's imei field.
			new UpdateLoginStatus(LightDBHelper
					.getUserMail(MainActivity.this), "0",
					LightDBHelper.getImei(MainActivity.this)).connect();

		}
	}

	/**
	 * 请求用户信息
	 * 
	 */
	class GetUserProfileThread extends Thread {

		public GetUserProfileThread() {

		}

		@Override
		public void run() {
			// Runs off the main thread and stores the profile result straight into the application
			// object; no Handler is involved.
			userAllInfoApplication.setProfile(new GetProfileInfo(LightDBHelper
					.getUserMail(MainActivity.this.getApplicationContext()),
					LightDBHelper.getUsePassword(MainActivity.this
							.getApplicationContext()), imei).connect());

		}
	}

	/**
	 * 检查登录状态，通过后获取课程信息并播放
	 */
	class GetupdateLoginThreadStatus extends Thread {
		String result;
		Handler handler = new Handler();

		@Override
		public void run() {
			// The connect result is turned into a string, and the check below drops its spaces
			// before comparing.
			result = new CheckLoginStatus(LightDBHelper
					.getUserMail(MainActivity.this), LightDBHelper
					.getImei(MainActivity.this)).connect().toString();
			// Only "1" counts as logged in and starts GetStartCourseInfo; any other result shows
			// the re-login toast through the handler.
			if (result.replace(" ", "").equals("1")) {
				new GetStartCourseInfo(GobalConstants.UserHelper.userId,
						CourseNumber).start();
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MainActivity.this, R.string.againlogin,
								Toast.LENGTH_SHORT).show();

					}
				});
			}

		}
	}

	/**
	 * 获取课程信息并播放
	 * 
	 * 
	 */
	class GetStartCourseInfo extends Thread {
		private String cid = "";
		private String uid = "";

		public GetStartCourseInfo(String uid, String cid) {
			this.cid = cid;
			this.uid = uid;
		}

		@Override
		public void run() {
			List<UserCourseInfo> list = new GetUserCosureInfo(uid, cid, 0)
					.connect();
			// Only the first course returned by GetUserCosureInfo is used.
			UserCourseInfo ucourse = list.get(0);
			if (ucourse != null) {
				videoUrl = ucourse.getDOWNLOAD_URL();
				StartToMp4Player(ucourse);
			} else {
				// The worker thread gets its own Looper so the toast can be shown from it;
				// Looper.loop then keeps this thread running its message loop.
				Looper.prepare();
				Toast.makeText(MainActivity.this, "未找到课程，或者已下架！", Toast.LENGTH_LONG)
						.show();
				Looper.loop();
			}

		}
	}

	/**
	 * 开启线程获取版本信息
	 * 
	 */
	class CheckVersionThread extends Thread {
		private Handler handler = new Handler();
		String result;
		String url;
		String version;

		public CheckVersionThread() {
		}

		@Override
		public void run() {
			// A non-empty reply is split at ";" into a version string and a download URL.
			result = new CheckVersion().connect();
			System.out.println("downloadResult:" + result);
			if (result != null && !result.equals("")) {
				String[] versionAndUrl = result.split(";");
				version = versionAndUrl[0];
				url = versionAndUrl[1];
			}
			// The post happens even when nothing was parsed; a null version then skips the dialog.
			handler.post(new Runnable() {
				@Override
				public void run() {
					String versionName = null;
					try {
						versionName = getPackageManager().getPackageInfo(
								getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// Versions are compared as plain strings, e.g. a server "2.1" against an
					// installed "2.0" is greater and opens the update dialog.
					if (version != null && version.compareTo(versionName) > 0) {
						updateDialog = new GetDialog().getUpdateDialog(
								MainActivity.this, new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										// 下载文件
										// 创建handler对象-------UI线程创建
										NotifyHandler lNotifyHandler = new NotifyHandler(
												MainActivity.this);
										FileHelper.sendMsg(0, lNotifyHandler);
										// 打开下载线程
										cc.jalnotra.jy365.handler.DownloadThread lDownloadThread = new cc.jalnotra.jy365.handler.DownloadThread(
												MainActivity.this,
												lNotifyHandler, url);
										lDownloadThread.start();
										// 打开通知线程
										NotifyThread lNotifyThread = new NotifyThread(
												MainActivity.this,
												lNotifyHandler);
										lNotifyThread.start();
										updateDialog.dismiss();
									}
								}, "当前最新版本为" + version + ",是否更新?", true);
						updateDialog.show();
					}
				}
			});
		}
	}

	/**
	 * 获取培训用户信息
	 */
	class GetTrainingUserProfileThread extends Thread {
		private Handler handler = new Handler();
		/**
		 * The connect result replaces this object; the null check below guards against connect
		 * returning null.
		 */
		private JSONObject jsonObjectResult = new JSONObject();
		public GetTrainingUserProfileThread() {
		}

		@Override
		public void run() {

			jsonObjectResult = new CheckTrainUser(LightDBHelper
					.getUserMail(MainActivity.this.getApplicationContext()))
					.connect();

			handler.post(new Runnable() {
				@Override
				public void run() {
					if (jsonObjectResult != null) {
						try {
							// The UID is stored only when code is 1, while code itself is stored
							// whenever it parses; a parse failure leaves both earlier values in
							// place.
							if (Integer.parseInt(jsonObjectResult.get("code").toString()) == 1) {
								userAllInfoApplication
								.setTrainingUID(Integer
										.parseInt(jsonObjectResult.get(
												"UID").toString()));
							}
							userAllInfoApplication
							.setTrainingcode(Integer
									.parseInt(jsonObjectResult.get(
											"code").toString()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
		}
	}

	/**
	 * 播放mp4格式视频
	 */
	private void StartToMp4Player(UserCourseInfo usercore) {
		// Sends fewer extras than getCourseInfoThreads, and pathName comes from the videoUrl field
		// that the caller set just before.
		if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) {
			// 跳转至新页面播放视频
			Intent intent = new Intent(MainActivity.this,
					VideoDetailActivity.class);
			intent.putExtra("id", "0");
			intent.putExtra("courseId", usercore.getCourseNumber());
			intent.putExtra("courseName", usercore.getCourseName());
			intent.putExtra("username", GobalConstants.UserHelper.userId);
			intent.putExtra("state", 0);
			String timeNode = GetTimeNodeFromLocation(Integer.parseInt(usercore.getLastLocation()));
			intent.putExtra("timeNode", timeNode);
			intent.putExtra("pathName", videoUrl);
			System.out.println("timeNode:" + timeNode);
			startActivity(intent);
		} else {
			Toast.makeText(MainActivity.this, getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void write(String content) throws IOException {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sdCardDir = Environment.getExternalStorageDirectory();
				File targetFile = new File(sdCardDir.getCanonicalPath()
						+ "abc.txt");
				RandomAccessFile raf = new RandomAccessFile(targetFile, "rw");
				raf.seek(targetFile.length());
				raf.write(content.getBytes());
				raf.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans local mp4 files and, for each one, looks up the newest stored play position for the
	 * current user and uploads it on its own thread.
	 */
	public void updatelixianjindu() {
		// 遍历获取所有本地视频
		FindFile ff = new FindFile();
		List<HashMap<String, String>> list = ff.getMp4PathFromSD();
		pathInfoDao = new PathInfoDao(MainActivity.this);
		for (int i = 0; i < list.size(); i++) {
		
			// Example: a file named "123.mp4" splits into ["123"], so "123" is the course key
			// passed to find_MaxID.
			String[] names=list.get(i).get("name").split("\\.mp4");
			pathInfo = pathInfoDao.find_MaxID(names[0], LightDBHelper.getUserMail(this));// 时间节点
			// The inner thread copies pathInfo while it is being constructed in this loop, so each
			// upload keeps its own record even after the next iteration overwrites the field.
			new Thread(new UploadTimeNodeThread()).start();
		}

	}

	class UploadTimeNodeThread extends Thread {
		/**
		 * This field initializer runs on the constructing thread, capturing the activity's
		 * pathInfo at that moment.
		 */
		private PathInfo pathInfo = MainActivity.this.pathInfo;

		@Override
		public void run() {
			// Uploads the user id, course id and time node of the captured record from this worker
			// thread.
			new UploadTimeNode(pathInfo.getUserId(), pathInfo.getCourseId(), pathInfo.getTimeNode())
					.connect();
		}
	}
}
