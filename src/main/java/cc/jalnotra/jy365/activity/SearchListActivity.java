/*
 * Runs a paged search screen for one of three kinds of content, picked by the "isFlag" intent
 * extra: articles (2), e-books (1) or courses (any other value). The search button empties all
 * three lists, bumps searchCount, resets paging and starts a background fetch thread. Scroll
 * listeners start follow-up threads that ask for the next page once the last row comes into view.
 * Each fetch thread posts its reply back through a Handler made on the UI thread, where the reply
 * is appended to the shared list and the adapter refreshed, unless a newer search has begun since
 * the thread was made. Tapping a course row fetches the user's record for that course and opens
 * VideoDetailActivity with it, preferring a local video file when one exists.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.adapter.ArticleInfoAdapter;
import cc.jalnotra.jy365.adapter.BookInfoAdapter;
import cc.jalnotra.jy365.adapter.SearchListAdapter;
import cc.jalnotra.jy365.appinterface.GetCourseInfoList;
import cc.jalnotra.jy365.appinterface.GetSearchBookInfoList;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.appinterface.SearchArticleInfoList;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.BookInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.jy365.util.SystemSetting;

import com.jy365.zhengzhou.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchListActivity extends Activity {
	// 内容搜索
	private EditText serachResultTv;
	/**
	 * Only one of these is visible at a time; each search shows the one that matches resultFlag
	 * and hides the other two.
	 */
	private ListView mArticleInfoListView;
	private ListView mBookInfoListView;
	private ListView mCourseInfoListView;

	/**
	 * Created once in initdata and afterwards only changed in place, by clear and addAll, with the
	 * matching adapter notified after each change.
	 */
	private List<BookInfo> mBookInfoList;
	private List<ArticleInfo> mArticleInfoList;
	private List<CourseInfo> mCourseInfoList;

	private SearchListAdapter mSearchListAdapter;
	private BookInfoAdapter mBookInfoAdapter;
	private ArticleInfoAdapter mArticleInfoAdapter;
	/**
	 * Starts at 1, is reset to 1 by each search, and is raised when a scroll load is requested.
	 */
	private int currentPage = 1; // 当前页码
	/**
	 * Serves both as the page size sent with every request and as the end-of-results threshold: a
	 * reply shorter than this stops scroll loading.
	 */
	private int pageCount = 20; // 一页20条
	/**
	 * Set in the constructor of each scroll-load thread, on the UI thread, so further onScroll
	 * calls made before the reply arrives do not start a second request; cleared when a reply is
	 * handled.
	 */
	private boolean isAdding = false; // 正在添加数据
	/**
	 * Set once a reply is empty, null or shorter than pageCount; while true, reaching the bottom
	 * requests nothing more. Only the search button resets it.
	 */
	private boolean nodata = false;
	/**
	 * Each fetch thread copies this value when it is created and drops its reply if the value has
	 * changed by the time the reply is handled.
	 */
	private int searchCount = 0; // 第几次搜索，之前搜索的页不再加入

	/**
	 * Built in initdata only when the network check passes, so it stays null otherwise.
	 */
	private Dialog loadingDialog;

	private Button searchBt;
	private TextView serachTv;
	private Button serachbackIv;
	private UserAllInfoApplication userAllInfoApplication;
	/**
	 * Shared by the course-detail threads: the worker part clears and fills it, and the posted
	 * part reads item 0 on the UI thread.
	 */
	List<UserCourseInfo> UserCourseInfoList;
	private String resultName; // 填写的搜索标准
	private int resultFlag; // 0 课程 1 电子书 2 资讯 acticileNameResults 资讯的频道的名字
	/**
	 * Channel name taken from the "acticileNameResult" extra, read only when resultFlag is 2 and
	 * sent with every article request.
	 */
	private String acticileNameResults;

	/**
	 * Set by the course-detail threads to either the local file path or the download URL just
	 * before VideoDetailActivity starts.
	 */
	private String videoUrl = "";
	private String localCourse = "";

	//初始化数据
	private void initdata() {
		// On a negative status only a toast is shown; no views are looked up, no listeners are
		// set, and the lists and adapters stay null.
		int netWorkState = NetworkStatus.getNetWorkStatus(getApplicationContext());
		if (netWorkState < 0) {
			// 没有网络
			Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
		} else {

			UserCourseInfoList = new ArrayList<UserCourseInfo>();
			userAllInfoApplication = (UserAllInfoApplication) getApplication();
			loadingDialog = new GetDialog().getLoginDialog(getApplicationContext(), getString(R.string.nowmessage));

			serachTv = (TextView) findViewById(R.id.serachTv);

			// A missing extra falls back to 0, which selects the course search.
			resultFlag = getIntent().getIntExtra("isFlag", 0);

			serachResultTv = (EditText) findViewById(R.id.serachResultTv);
			searchBt = (Button) findViewById(R.id.searchBt);
			serachbackIv = (Button) findViewById(R.id.searchbackIv);
			mArticleInfoListView = (ListView) findViewById(R.id.searchinfomation_listview);
			mBookInfoListView = (ListView) findViewById(R.id.searchbook_listview);
			mCourseInfoListView = (ListView) findViewById(R.id.searchcourse_listview);
			serachbackIv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			searchBt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Clearing and notifying all three lists first means rows from the previous
					// search disappear at once, whichever list was shown before.
					mArticleInfoList.clear();
					mBookInfoList.clear();
					mCourseInfoList.clear();
					mArticleInfoAdapter.notifyDataSetChanged();
					mBookInfoAdapter.notifyDataSetChanged();
					mSearchListAdapter.notifyDataSetChanged();
					// Raising the counter makes any request still in flight from an earlier search
					// throw its reply away in its posted step.
					searchCount++;
					// 新的搜索从第一页开始
					currentPage = 1;
					nodata = false;

					resultName = serachResultTv.getText().toString();
					if (resultName == null || resultName.equals("")) {
						// 没有输入内容
						Toast.makeText(getApplicationContext(), "请输入要查询的内容", Toast.LENGTH_LONG).show();
					}

					// The first page always goes out with currentPage 1, and the chosen list view
					// is made visible right away, before any reply arrives.
					if (resultFlag == 2) {
						// 资讯的
						new GetArticleInfoListThread(pageCount, currentPage, acticileNameResults, resultName).start();
						mArticleInfoListView.setVisibility(View.VISIBLE);
						mBookInfoListView.setVisibility(View.GONE);
						mCourseInfoListView.setVisibility(View.GONE);
					} else if (resultFlag == 1) {
						// 电子书的
						new GetBookInfoListThread(pageCount, currentPage).start();
						mArticleInfoListView.setVisibility(View.GONE);
						mBookInfoListView.setVisibility(View.VISIBLE);
						mCourseInfoListView.setVisibility(View.GONE);
					} else {
						// 课程
						new GetCourseInfoListThread(resultName, pageCount, currentPage).start();
						mArticleInfoListView.setVisibility(View.GONE);
						mBookInfoListView.setVisibility(View.GONE);
						mCourseInfoListView.setVisibility(View.VISIBLE);
					}
				}
			});
			// Runs once during setup, before any click, so acticileNameResults is already set when
			// the search button's article branch reads it.
			if (resultFlag == 2) {
				serachTv.setText("资讯");
				acticileNameResults = getIntent().getStringExtra("acticileNameResult");
			} else if (resultFlag == 1) {
				serachTv.setText("电子书");
			} else {
				serachTv.setText("课程搜索");
			}

			mArticleInfoList = new ArrayList<ArticleInfo>();
			mArticleInfoAdapter = new ArticleInfoAdapter(mArticleInfoList, SearchListActivity.this);
			mArticleInfoListView.setAdapter(mArticleInfoAdapter);
			mArticleInfoListView.setCacheColorHint(Color.TRANSPARENT);
			mArticleInfoListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getApplicationContext(), HtmlActivity.class);
					// The article's content field is what HtmlActivity receives as its "url"
					// extra.
					intent.putExtra("url", mArticleInfoList.get(position).getArticleContent());
					intent.putExtra("biaoshi", "资讯");
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				}
			});
			mArticleInfoListView.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// 判断最后一个Item是否有数据
					if ((firstVisibleItem + visibleItemCount == totalItemCount) && (firstVisibleItem > 0) && (visibleItemCount > 0)
							&& (totalItemCount > 0)) {

						// The condition above holds when the last row is on screen and the list
						// has scrolled past row 0. For example, with 20 rows, firstVisibleItem 12
						// and 8 visible, 12 + 8 = 20 triggers a load; a first page short enough to
						// fit on screen keeps firstVisibleItem at 0 and never triggers.
						if (isAdding || nodata) {

						} else {
							// 加载数据
							int netWorkState = NetworkStatus.getNetWorkStatus(SearchListActivity.this);
							if (netWorkState > 0) {
								// The page number goes up before the thread starts. A single
								// currentPage serves all three lists because each search shows
								// only one of them.
								currentPage++;
								// The constructor sets isAdding right here on the UI thread, so no
								// second request can start before this one's reply comes back.
								new AddGetArticleInfoListThread(pageCount, currentPage, acticileNameResults, resultName).start();
							} else {
								Toast.makeText(SearchListActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});
			mBookInfoList = new ArrayList<BookInfo>();
			mBookInfoAdapter = new BookInfoAdapter(mBookInfoList, getApplicationContext());
			mBookInfoListView.setAdapter(mBookInfoAdapter);
			mBookInfoListView.setCacheColorHint(Color.TRANSPARENT);
			mBookInfoListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getApplicationContext(), ChapterInfoActivity.class);
					// Opens the chapter list for the tapped book, identified by its book id.
					intent.putExtra("ChapterNameId", mBookInfoList.get(position).getBookNameID());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				}
			});

			mBookInfoListView.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// 判断最后一个Item是否有数据
					if ((firstVisibleItem + visibleItemCount == totalItemCount) && (firstVisibleItem > 0) && (visibleItemCount > 0)
							&& (totalItemCount > 0)) {

						if (isAdding || nodata) {

						} else {
							// 加载数据
							int netWorkState = NetworkStatus.getNetWorkStatus(getApplicationContext());
							if (netWorkState > 0) {
								currentPage++;
								// Book follow-up pages take no search text as an argument; the
								// thread reads resultName when it runs.
								new AddGetBookInfoListThread(pageCount, currentPage).start();
							} else {
								Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});

			mCourseInfoList = new ArrayList<CourseInfo>();
			mSearchListAdapter = new SearchListAdapter(mCourseInfoList, this);
			mCourseInfoListView.setAdapter(mSearchListAdapter);
			mCourseInfoListView.setCacheColorHint(Color.TRANSPARENT);
			mCourseInfoListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Log.e("dddddddddddd", "rrrrrrrrr");
					// Course rows open no screen directly: the user's record for that course is
					// fetched first, and the posted step opens the detail screen.
					new getCourseInfoThreadss(mCourseInfoList.get(position).getCourse_Number()).start();
				}
			});
			mCourseInfoListView.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// 判断最后一个Item是否有数据
					if ((firstVisibleItem + visibleItemCount == totalItemCount) && (firstVisibleItem > 0) && (visibleItemCount > 0)
							&& (totalItemCount > 0)) {

						if (isAdding || nodata) {

						} else {

							int netWorkState = NetworkStatus.getNetWorkStatus(getApplicationContext());
							if (netWorkState > 0) {
								currentPage++;
								// Course follow-up pages send resultName as the search text, the
								// same text the first page used.
								new AddGetCourseInfoListThread(resultName, pageCount, currentPage, "").start();
							} else {
								Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// All view lookups and listener setup happen in initdata, which needs the layout to be set
		// first.
		initdata();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed only when the network check passes here as well; with no network
		// it is left untouched.
		int netWorkState = NetworkStatus.getNetWorkStatus(getApplicationContext());
		if (netWorkState < 0) {
			// 没有网络

		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Opens a course by its number, doing the same record lookup as a course-row tap but through
	 * mgetCourseInfoThreads.
	 */
	public void toPlayPagee(String courseNumber) {
		System.out.println("courseNumber:" + courseNumber);

		new mgetCourseInfoThreads(courseNumber).start();
	}

	/**
	 * Looks up the signed-in user's record for one course on a worker thread, then on the UI
	 * thread builds the extras VideoDetailActivity reads and starts it. The Handler is made on the
	 * thread that constructs this object, so that thread needs a Looper, as the UI thread has.
	 */
	class mgetCourseInfoThreads extends Thread {
		private String courseNmuber;
		private Handler handler = new Handler();

		public mgetCourseInfoThreads(String courseNmuber) {
			this.courseNmuber = courseNmuber;
		}

		@Override
		public void run() {
			// The network request runs here on the worker thread, not in the constructor.
			List<UserCourseInfo> lusercCourseInfo = new GetUserCosureInfo(userAllInfoApplication.completeUserName, courseNmuber, 0).connect();

			// A null or empty reply leaves UserCourseInfoList empty, so the posted step opens
			// nothing.
			UserCourseInfoList.clear();
			if (lusercCourseInfo != null && lusercCourseInfo.size() > 0) {
				UserCourseInfoList.addAll(lusercCourseInfo);
			}

			handler.post(new Runnable() {

				@Override
				public void run() {
					// 如果保存数据成功，那么把数据显示出来并且分离出URL切换页面
					int netWorkState = NetworkStatus.getNetWorkStatus(SearchListActivity.this);
					// If the posted step finds no network, nothing opens, even when the lookup did
					// return a record.
					if (netWorkState > 0) {
						// 有网的情况下
						if (UserCourseInfoList != null && UserCourseInfoList.size() > 0) {
							// Item 0 is stored on the application object as well as copied into
							// the intent extras below.
							userAllInfoApplication.setUc(UserCourseInfoList.get(0));
							Intent intent = new Intent(SearchListActivity.this, VideoDetailActivity.class);
							intent.putExtra("id", "0");
							intent.putExtra("courseId", UserCourseInfoList.get(0).getCourseNumber());
							intent.putExtra("courseName", UserCourseInfoList.get(0).getCourseName());
							intent.putExtra("username", GobalConstants.UserHelper.userId);
							intent.putExtra("state", 0);
							// The last location is parsed as whole seconds and turned into an
							// HHmmss string; for example "90" becomes "000130".
							String timeNode = GetTimeNodeFromLocation(Integer.parseInt(UserCourseInfoList.get(0).getLastLocation()));
							intent.putExtra("timeNode", timeNode);
							intent.putExtra("teachername", UserCourseInfoList.get(0).getTeachername());
							intent.putExtra("coursecredit", UserCourseInfoList.get(0).getCourseCredit());
							intent.putExtra("durcation", UserCourseInfoList.get(0).getDuration());
							intent.putExtra("coursedetail", UserCourseInfoList.get(0).getDESCRIPTION());
							// Course type 1 is labelled required (必修); every other value is
							// labelled elective (选修).
							if (UserCourseInfoList.get(0).getCourseType() == 1) {
								intent.putExtra("coursetype", "必修");
							} else {
								intent.putExtra("coursetype", "选修");
							}
							if (UserCourseInfoList.get(0).getCurrentProgress() != null && !UserCourseInfoList.get(0).getCurrentProgress().equals("")) {
								String progress = UserCourseInfoList.get(0).getCurrentProgress();
								// Progress may arrive as "45.6%" or "45.6"; the percent sign is
								// cut off, then the value is rounded half up by adding 0.5 and
								// truncating, so 45.6 becomes 46.1, then 46, giving the extras 46
								// and "46%".
								if (progress.contains("%")) {
									progress = progress.substring(0, progress.indexOf("%"));
								}
								float progres = Float.parseFloat(progress);
								int progre = (int) (progres + 0.5);

								// Only this thread also passes the raw progress string as
								// "CurrentProgress"; getCourseInfoThreadss leaves it out.
								intent.putExtra("CurrentProgress", UserCourseInfoList.get(0).getCurrentProgress());
								intent.putExtra("courseprogressnumber", progre);
								intent.putExtra("courseprogress", progre + "%");
							} else {
								intent.putExtra("courseprogressnumber", 0);
								intent.putExtra("courseprogress", "0%");
							}

							// 分离出url 数据库的存储
							int point = UserCourseInfoList.get(0).getDOWNLOAD_URL().lastIndexOf(".");
							// Takes the last dot and the three characters after it, so a URL
							// ending in "c.MP4" gives ".mp4"; the last dot must be followed by at
							// least three characters for substring to succeed.
							String expansions = UserCourseInfoList.get(0).getDOWNLOAD_URL().substring(point, point + 4).toLowerCase();
							System.out.println("eiwjlskdjfwiehf=" + expansions);
							// The local file name is the course number plus that extension, inside
							// the download folder from SystemSetting.
							String CourseNumber = UserCourseInfoList.get(0).getCourseNumber();
							intent.putExtra("expansion", expansions);

							// 本地视频路径
							localCourse = SystemSetting.GetCqDownVideo() + "/" + CourseNumber + expansions;
							System.out.println("eiwjlskdjwefwefwiehf=" + localCourse);

							intent.putExtra("localCourse", localCourse);
							File file = new File(localCourse);
							// A downloaded copy takes priority: its path becomes pathName with
							// isdownloadflag 1; otherwise the download URL is passed with
							// isdownloadflag 0.
							if (file.exists()) {
								videoUrl = localCourse;
								// 如果文件存在以此路径播放
								intent.putExtra("isdownloadflag", 1); // 有这个视频
							} else {
								videoUrl = UserCourseInfoList.get(0).getDOWNLOAD_URL();
								intent.putExtra("isdownloadflag", 0); // 没有这个视频要下载

							}

							intent.putExtra("pathName", videoUrl);
							startActivity(intent);
						}
					} else {
						// 无网的情况下
					}
				}
			});

		}
	}

	/**
	 * 抽取共通的方法，将时长的整型值转换成时间点形式.
	 * 
	 * @param lastLocation
	 *            上次的学习位置(以秒为单位)
	 * @return HHmmss格式的字符串
	 */

	public String GetTimeNodeFromLocation(int lastLocation) {
		// Worked example: 3725 seconds gives 62 minutes and 1 hour, then 62 % 60 = 2 minutes and
		// 3725 % 60 = 5 seconds, formatted as "010205". Hours are not wrapped at 24, so 90000
		// seconds gives "250000".
		int iMinutes = lastLocation / 60;
		int iHours = iMinutes / 60;
		iMinutes = iMinutes % 60;
		int iSeconds = lastLocation % 60;

		return String.format("%02d%02d%02d", iHours, iMinutes, iSeconds);
	}

	/**
	 * The lookup used by course-row taps, with the same record lookup and intent building as
	 * mgetCourseInfoThreads except for the "CurrentProgress" extra. Its Handler belongs to the UI
	 * thread because the item-click listener constructs it.
	 */
	class getCourseInfoThreadss extends Thread {

		private String courseNmuber;
		private Handler handler = new Handler();

		public getCourseInfoThreadss(String courseNmuber) {
			this.courseNmuber = courseNmuber;

		}

		@Override
		public void run() {
			List<UserCourseInfo> lusercCourseInfo = new GetUserCosureInfo(userAllInfoApplication.completeUserName, courseNmuber, 0).connect();

			// Cleared even when the reply is null, so a record from an earlier tap cannot be
			// reopened after a failed lookup.
			UserCourseInfoList.clear();
			if (lusercCourseInfo != null && lusercCourseInfo.size() > 0) {
				UserCourseInfoList.addAll(lusercCourseInfo);
			}

			handler.post(new Runnable() {

				@Override
				public void run() {
					// 如果保存数据成功，那么把数据显示出来并且分离出URL切换页面
					int netWorkState = NetworkStatus.getNetWorkStatus(SearchListActivity.this);
					if (netWorkState > 0) {
						// 有网的情况下
						if (UserCourseInfoList != null && UserCourseInfoList.size() > 0) {

							userAllInfoApplication.setUc(UserCourseInfoList.get(0));
							Intent intent = new Intent(SearchListActivity.this, VideoDetailActivity.class);
							intent.putExtra("id", "0");
							intent.putExtra("courseId", UserCourseInfoList.get(0).getCourseNumber());

							intent.putExtra("courseName", UserCourseInfoList.get(0).getCourseName());
							intent.putExtra("username", GobalConstants.UserHelper.userId);
							intent.putExtra("state", 0);
							String timeNode = GetTimeNodeFromLocation(Integer.parseInt(UserCourseInfoList.get(0).getLastLocation()));
							intent.putExtra("timeNode", timeNode);
							intent.putExtra("teachername", UserCourseInfoList.get(0).getTeachername());
							intent.putExtra("coursecredit", UserCourseInfoList.get(0).getCourseCredit());
							intent.putExtra("durcation", UserCourseInfoList.get(0).getDuration());
							intent.putExtra("coursedetail", UserCourseInfoList.get(0).getDESCRIPTION());
							if (UserCourseInfoList.get(0).getCourseType() == 1) {
								intent.putExtra("coursetype", "必修");
							} else {
								intent.putExtra("coursetype", "选修");
							}

							if (UserCourseInfoList.get(0).getCurrentProgress() != null && !UserCourseInfoList.get(0).getCurrentProgress().equals("")) {

								String progress = UserCourseInfoList.get(0).getCurrentProgress();
								if (progress.contains("%")) {
									progress = progress.substring(0, progress.indexOf("%"));
								}
								float progres = Float.parseFloat(progress);
								// The same half-up rounding as in mgetCourseInfoThreads: "99.5%"
								// becomes 100 and "99.4" becomes 99.
								int progre = (int) (progres + 0.5);
								intent.putExtra("courseprogressnumber", progre);
								intent.putExtra("courseprogress", progre + "%");

							} else {
								intent.putExtra("courseprogressnumber", 0);
								intent.putExtra("courseprogress", "0%");
							}

							// 分离出url 数据库的存储
							int point = UserCourseInfoList.get(0).getDOWNLOAD_URL().lastIndexOf(".");
							String expansions = UserCourseInfoList.get(0).getDOWNLOAD_URL().substring(point, point + 4).toLowerCase();
							String CourseNumber = UserCourseInfoList.get(0).getCourseNumber();
							intent.putExtra("expansion", expansions);

							// 本地视频路径
							localCourse = SystemSetting.GetCqDownVideo() + "/" + CourseNumber + expansions;

							intent.putExtra("localCourse", localCourse);
							File file = new File(localCourse);
							if (file.exists()) {
								videoUrl = localCourse;
								// 如果文件存在以此路径播放
								intent.putExtra("isdownloadflag", 1); // 有这个视频
							} else {
								videoUrl = UserCourseInfoList.get(0).getDOWNLOAD_URL();
								intent.putExtra("isdownloadflag", 0); // 没有这个视频要下载
							}

							intent.putExtra("pathName", videoUrl);
							startActivity(intent);
						}
					} else {
						// 无网的情况下
					}
				}
			});

		}
	}

	/**
	 * Fetches one follow-up page of course results and appends it. Both isAdding and the captured
	 * search number are set while the object is built on the UI thread.
	 */
	class AddGetCourseInfoListThread extends Thread {
		private String searchText;
		private int PageCount;
		private int Page;
		private String Keyword;
		private Handler handler = new Handler();
		/**
		 * Field initializers run when the object is created, so this records which search the
		 * request belongs to.
		 */
		private int search = searchCount;

		public AddGetCourseInfoListThread(String searchText, int PageCount, int Page, String Keyword) {
			this.searchText = searchText;
			this.PageCount = PageCount;
			this.Page = Page;
			this.Keyword = Keyword;

			isAdding = true;
		}

		@Override
		public void run() {
			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList("", PageCount, Page, userAllInfoApplication.completeUserName, 0, searchText)
					.connect();

			handler.post(new Runnable() {

				@Override
				public void run() {
					// isAdding is cleared before the search check, so even a stale reply frees
					// scroll loading for the current search.
					isAdding = false;
					// 新的搜索开始后，之前搜索的页不再加入
					if (search != searchCount)
						return;
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						// A page shorter than 20 items, or an empty or null reply, marks the end
						// of results. This stops scroll loading until the next search resets
						// nodata.
						if (lCourseInfoList.size() < pageCount) {
							nodata = true;
						}

					} else {
						nodata = true;
					}
					if (lCourseInfoList != null)
						mCourseInfoList.addAll(lCourseInfoList);
					// If the list is still empty after the append, even the first page had nothing
					// and the "no data" toast shows; otherwise the adapter is refreshed.
					if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
						mSearchListAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_LONG).show();
					}

				}
			});

		}
	}

	/**
	 * Fetches the first page of course results for a new search. It follows the same
	 * end-of-results and stale-reply rules as the follow-up thread but shows no toast when nothing
	 * is found.
	 */
	class GetCourseInfoListThread extends Thread {

		private String searchText;
		private int PageCount;
		private int Page;
		private Handler handler = new Handler();
		private int search = searchCount;

		public GetCourseInfoListThread(String searchText, int PageCount, int Page) {
			this.searchText = searchText;
			this.PageCount = PageCount;
			this.Page = Page;
		}

		@Override
		public void run() {
			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList("", PageCount, Page, userAllInfoApplication.completeUserName, 0, searchText)
					.connect();

			handler.post(new Runnable() {

				@Override
				public void run() {
					// Clearing isAdding here also lets scroll loading resume when a follow-up
					// request from the previous search is still pending.
					isAdding = false;
					// 新的搜索开始后，之前搜索的页不再加入
					if (search != searchCount)
						return;
					if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
						if (lCourseInfoList.size() < pageCount) {
							nodata = true;
						}

					} else {
						nodata = true;
					}
					if (lCourseInfoList != null)
						mCourseInfoList.addAll(lCourseInfoList);
					if (mCourseInfoList != null) {
						mSearchListAdapter.notifyDataSetChanged();
					}

				}
			});

		}
	}

	/**
	 * Does the same record lookup as the other course threads, but its posted step passes only the
	 * course number on, through toPlayPage on getApplicationContext() cast to MainActivity.
	 */
	class getCourseInfoThreads extends Thread {

		private String courseNmuber;
		private Handler handler = new Handler();

		public getCourseInfoThreads(String courseNmuber) {
			this.courseNmuber = courseNmuber;

		}

		@Override
		public void run() {
			List<UserCourseInfo> lusercCourseInfo = new GetUserCosureInfo(userAllInfoApplication.completeUserName, courseNmuber, 0).connect();

			UserCourseInfoList.clear();
			if (lusercCourseInfo != null && lusercCourseInfo.size() > 0) {
				UserCourseInfoList.addAll(lusercCourseInfo);
			}

			handler.post(new Runnable() {

				@Override
				public void run() {
					// 如果获取数据成功，跳转到播放页面

					if (UserCourseInfoList != null && UserCourseInfoList.size() > 0) {
						((MainActivity) getApplicationContext()).toPlayPage(UserCourseInfoList.get(0).getCourseNumber());
					}
				}
			});

		}
	}

	/**
	 * Fetches one follow-up page of article results for the channel and search text given at
	 * construction. It sets isAdding right away and applies the same end-of-results rule as the
	 * course threads.
	 */
	class AddGetArticleInfoListThread extends Thread {
		private int PageCount;
		private int Page;
		private String ChannelName;
		private String articleName;
		private Handler handler = new Handler();
		private int search = searchCount;

		public AddGetArticleInfoListThread(int PageCount, int Page, String ChannelName, String articleName) {
			this.PageCount = PageCount;
			this.Page = Page;
			this.ChannelName = ChannelName;
			this.articleName = articleName;
			isAdding = true;
		}

		@Override
		public void run() {
			final List<ArticleInfo> lArticleInfoList = new SearchArticleInfoList(PageCount, Page, ChannelName, articleName).connect();

			handler.post(new Runnable() {

				@Override
				public void run() {
					isAdding = false;
					// 新的搜索开始后，之前搜索的页不再加入
					if (search != searchCount)
						return;
					// With pageCount 20, a reply of 20 articles keeps loading open, a reply of 7
					// ends it, and a null or empty reply ends it too.
					if (lArticleInfoList != null && lArticleInfoList.size() > 0) {
						if (lArticleInfoList.size() < pageCount) {
							nodata = true;
						}
					} else {
						nodata = true;
					}
					if (lArticleInfoList != null)
						mArticleInfoList.addAll(lArticleInfoList);
					if (mArticleInfoList != null && mArticleInfoList.size() > 0) {
						mArticleInfoAdapter.notifyDataSetChanged();
					}

				}
			});

		}

	}

	/**
	 * Fetches the first page of article results. Unlike the follow-up thread it refreshes the
	 * adapter even when nothing came back, so the list is redrawn empty.
	 */
	class GetArticleInfoListThread extends Thread {

		private int PageCount;
		private int Page;
		private String ChannelName;
		private String ArticleName;
		private Handler handler = new Handler();
		private int search = searchCount;

		public GetArticleInfoListThread(int PageCount, int Page, String ChannelName, String ArticleName) {
			this.PageCount = PageCount;
			this.Page = Page;
			this.ChannelName = ChannelName;
			this.ArticleName = ArticleName;
		}

		@Override
		public void run() {
			final List<ArticleInfo> lArticleInfoList = new SearchArticleInfoList(PageCount, Page, ChannelName, ArticleName).connect();

			handler.post(new Runnable() {

				@Override
				public void run() {
					isAdding = false;
					// 新的搜索开始后，之前搜索的页不再加入
					if (search != searchCount)
						return;
					if (lArticleInfoList != null && lArticleInfoList.size() > 0) {
						if (lArticleInfoList.size() < pageCount) {
							nodata = true;
						}
					} else {
						nodata = true;
					}
					if (lArticleInfoList != null)
						mArticleInfoList.addAll(lArticleInfoList);
					if (mArticleInfoList != null) {
						mArticleInfoAdapter.notifyDataSetChanged();
					}

				}
			});

		}
	}

	/**
	 * Fetches one follow-up book page. The search text is resultName as read when the thread runs,
	 * not a value passed in.
	 */
	class AddGetBookInfoListThread extends Thread {
		private int PageCount;
		private int Page;
		private Handler handler = new Handler();
		private int search = searchCount;

		public AddGetBookInfoListThread(int PageCount, int Page) {
			this.PageCount = PageCount;
			this.Page = Page;
			isAdding = true;
		}

		@Override
		public void run() {
			final List<BookInfo> lBookInfoList = new GetSearchBookInfoList(PageCount, Page, resultName).connect();

			handler.post(new Runnable() {

				@Override
				public void run() {
					isAdding = false;
					// 新的搜索开始后，之前搜索的页不再加入
					if (search != searchCount)
						return;
					if (lBookInfoList != null && lBookInfoList.size() > 0) {
						if (lBookInfoList.size() < pageCount) {
							nodata = true;
						}
					} else {
						nodata = true;
					}
					if (lBookInfoList != null)
						mBookInfoList.addAll(lBookInfoList);
					if (mBookInfoList != null && mBookInfoList.size() > 0) {
						mBookInfoAdapter.notifyDataSetChanged();
					}

				}
			});

		}

	}

	/**
	 * Fetches the first page of book results. Unlike the other first-page threads, its posted step
	 * leaves isAdding and nodata alone and appends only a non-empty reply, so a short first page
	 * does not stop scroll loading.
	 */
	class GetBookInfoListThread extends Thread {

		private int PageCount;
		private int Page;
		private Handler handler = new Handler();
		private int search = searchCount;

		public GetBookInfoListThread(int PageCount, int Page) {
			this.PageCount = PageCount;
			this.Page = Page;
		}

		@Override
		public void run() {
			final List<BookInfo> lBookInfoList = new GetSearchBookInfoList(PageCount, Page, resultName).connect();

			handler.post(new Runnable() {

				@Override
				public void run() {
					// Replies from an earlier search are dropped here as well, before anything is
					// appended.
					if (search != searchCount)
						return;
					if (lBookInfoList != null && lBookInfoList.size() > 0)
						mBookInfoList.addAll(lBookInfoList);
					if (mBookInfoList != null) {
						mBookInfoAdapter.notifyDataSetChanged();
					}

				}
			});
		}
	}
}
