/*
 * Shows two lists of training classes and switches between them with two tabs: a paged list of
 * open classes that loads the next page when scrolled to the bottom, and the user's own classes,
 * split by state into an in-progress and a finished sub-tab. initdata runs from onActivityCreated,
 * finds every view on the host activity, wires the listeners and starts the first page fetch. Each
 * fetch runs on its own Thread subclass and posts its result back through a Handler created when
 * that thread object is constructed. The threads and the main thread share currentPage, isAdding,
 * nodata and the backing lists of both adapters.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.TrainingClassCourseActivity;
import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.adapter.MyTraingingClassAdapter;
import cc.jalnotra.jy365.adapter.TrainingClassAdapter;
import cc.jalnotra.jy365.appinterface.GetMyTrainingClassList;
import cc.jalnotra.jy365.appinterface.GetTrainingClassList;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.TrainingClass;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.ArrayList;
import java.util.List;

public class TrainingFragment extends Fragment {
	private LinearLayout myClassLl;
	private TextView classSignUpTv, myClassTv;// 报名、我的课程
	private RelativeLayout nowvisitclassRl, finishclassRl;// 正在学、已完成
	private TextView nowvisitclassTv, finishclassTv;
	private ImageView nowvisitclassIv, finishclassIv; // 正在学、已完成 分隔横线
	/**
	 * refreshmyclass keeps state-0 classes for value 1 and state-1 classes for value 2; any other
	 * value leaves the filtered list empty.
	 */
	private byte myClassbiaoshi = 1;// 我的课程 1：旁听中 2：已结业

	private ListView trainclassListView;// 显示所有课程数据
	private TrainingClassAdapter trainingClassAdapter;// 培训班课程信息adapter
	private List<TrainingClass> trainclassList;
	/**
	 * Also the end-of-data test: a load-more page with fewer than rows entries sets nodata.
	 */
	private int rows = 20;// 一次获取的条数
	private int currentPage = 1;// 当前的页码

	private List<TrainingClass> allmyClassList,myclassList;
	private ListView myclassListView;// 我的课程列表
	private MyTraingingClassAdapter myClassAdapter;// 我的培训班课程信息adapter

	private Dialog loadingDialog;
	private UserAllInfoApplication userAllInfoApplication;

	/**
	 * isAdding lets only one load-more fetch run at a time, and nodata stops further ones; only a
	 * tap on the sign-up tab resets nodata.
	 */
	private boolean isAdding, nodata;// 是否在添加过程中,是否没有数据了

	private void initdata() {
		// These title-bar views belong to the activity, so they are hidden or shown before the
		// network check and change even when offline.
		getActivity().findViewById(R.id.searchIv).setVisibility(View.GONE);
		getActivity().findViewById(R.id.commonTitle_tv).setVisibility(View.GONE);
		getActivity().findViewById(R.id.pxRl).setVisibility(View.VISIBLE);
		int flag = NetworkStatus.getNetWorkStatus(getActivity());
		// With a negative status the method stops after the toast, so every view field, both
		// adapters and loadingDialog stay null.
		if (flag < 0) {
			Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
		} else {
			userAllInfoApplication = (UserAllInfoApplication) getActivity().getApplication();
			loadingDialog = new GetDialog().getLoginDialog(getActivity(), getString(R.string.nowmessage));
			classSignUpTv = (TextView) getActivity().findViewById(R.id.classSignUpTv);
			myClassTv = (TextView) getActivity().findViewById(R.id.myClassTv);
			classSignUpTv.setOnClickListener(onClickListener);
			myClassTv.setOnClickListener(onClickListener);

			myClassLl = (LinearLayout) getActivity().findViewById(R.id.myClassLl);
			nowvisitclassRl = (RelativeLayout) getActivity().findViewById(R.id.nowvisitclassRl);
			finishclassRl = (RelativeLayout) getActivity().findViewById(R.id.finishclassRl);
			nowvisitclassRl.setOnClickListener(clickListener);
			finishclassRl.setOnClickListener(clickListener);
			nowvisitclassTv = (TextView) getActivity().findViewById(R.id.nowvisitclassTv);
			finishclassTv = (TextView) getActivity().findViewById(R.id.finishclassTv);
			nowvisitclassIv = (ImageView) getActivity().findViewById(R.id.nowvisitclassIv);
			finishclassIv = (ImageView) getActivity().findViewById(R.id.finishclassIv);

			trainclassList = new ArrayList<TrainingClass>();
			trainclassListView = (ListView) getActivity().findViewById(R.id.trainingclass_listview);
			trainingClassAdapter = new TrainingClassAdapter(trainclassList, getActivity());
			trainclassListView.setAdapter(trainingClassAdapter);
			trainclassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Intent intent = new Intent(getActivity(), TrainingClassCourseActivity.class);
					// The position indexes trainclassList directly because the adapter was built
					// on that same list object.
					intent.putExtra("classId", trainclassList.get(position).getClsID());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			trainclassListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {

					// Example: with firstVisibleItem 12 and visibleItemCount 8 out of 20 rows, 12
					// + 8 == 20, so page 2 is requested. Requiring firstVisibleItem > 0 keeps a
					// list that fits on one screen from triggering a load.
					if ((firstVisibleItem + visibleItemCount == totalItemCount) && firstVisibleItem > 0
							&& visibleItemCount > 0 && totalItemCount > 0) {// 已经到了最下面
						if (!isAdding && !nodata) {
							int flag = NetworkStatus.getNetWorkStatus(getActivity());
							// Status 0 passes the check in initdata but takes the toast branch
							// here.
							if (flag > 0) {
								// The page is advanced before the request;
								// AddGetTrainingClassListThread moves it back if the request
								// returns null.
								currentPage++;
								new AddGetTrainingClassListThread(rows, currentPage, String
										.valueOf(
												userAllInfoApplication.getTrainingUID()))
										.start();
							} else {
								Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				}
			});

			myclassList=new ArrayList<TrainingClass>();
			allmyClassList=new ArrayList<TrainingClass>();
			myclassListView = (ListView) getActivity().findViewById(R.id.myclass_listview);
			myClassAdapter = new MyTraingingClassAdapter(myclassList, getActivity());
			myclassListView.setAdapter(myClassAdapter);
			myclassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent(getActivity(), TrainingClassCourseActivity.class);
					intent.putExtra("classId", myclassList.get(arg2).getClsID());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			new GetTrainingClassListThread(rows, currentPage, String
					.valueOf(
							userAllInfoApplication.getTrainingUID()))
					.start();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nowvisitclassRl:// 正在学
				nowvisitclassTv.setTextColor(getResources().getColor(R.color.blues));
				nowvisitclassIv.setBackgroundResource(R.color.blues);
				finishclassTv.setTextColor(getResources().getColor(R.color.tab_tv_normal));
				// Clearing the background removes the underline from the tab that is no longer
				// selected.
				finishclassIv.setBackgroundDrawable(null);
				myClassbiaoshi = 1;
				refreshmyclass(myClassbiaoshi);
				break;
			case R.id.finishclassRl:// 已完成
				finishclassTv.setTextColor(getResources().getColor(R.color.blues));
				finishclassIv.setBackgroundResource(R.color.blues);
				nowvisitclassTv.setTextColor(getResources().getColor(R.color.tab_tv_normal));
				nowvisitclassIv.setBackgroundDrawable(null);
				myClassbiaoshi = 2;
				refreshmyclass(myClassbiaoshi);
				break;
			default:
				break;
			}

		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.classSignUpTv:
				classSignUpTv.setBackgroundResource(R.drawable.btn_financing_normal);
				classSignUpTv.setTextColor(getResources().getColor(R.color.blues));
				myClassTv.setBackgroundResource(R.drawable.btn_financing_success_style);
				myClassTv.setTextColor(getResources().getColor(R.color.app_white));
				myClassLl.setVisibility(View.GONE);
				// Going back to the sign-up tab restarts paging from page 1 and clears nodata, so
				// scrolling can load more pages again.
				currentPage = 1;
				nodata = false;
				new GetTrainingClassListThread(rows, currentPage, String
						.valueOf(
								userAllInfoApplication.getTrainingUID()))
						.start();
				trainclassListView.setVisibility(View.VISIBLE);
				myclassListView.setVisibility(View.GONE);
				break;
			case R.id.myClassTv:
				myClassTv.setBackgroundResource(R.drawable.btn_financing_success_normal);
				myClassTv.setTextColor(getResources().getColor(R.color.blues));
				classSignUpTv.setBackgroundResource(R.drawable.btn_financing_style);
				classSignUpTv.setTextColor(getResources().getColor(R.color.app_white));
				myClassLl.setVisibility(View.VISIBLE);

				// The sub-tab is reset to in-progress before the fetch, because the result is
				// filtered by myClassbiaoshi when it arrives.
				myClassbiaoshi = 1;
				nowvisitclassTv.setTextColor(getResources().getColor(R.color.blues));
				nowvisitclassIv.setBackgroundResource(R.color.blues);
				finishclassTv.setTextColor(getResources().getColor(R.color.tab_tv_normal));
				finishclassIv.setBackgroundDrawable(null);
				new GetMyTrainingClassListThread(String
						.valueOf(
								userAllInfoApplication.getTrainingUID())).start();
				myclassListView.setVisibility(View.VISIBLE);
				trainclassListView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.trainingclassfragment, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initdata looks up views through getActivity(), so it runs here, once the host activity
		// has been created.
		initdata();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		int flag = NetworkStatus.getNetWorkStatus(getActivity());
		// the dialog only exists if the network was available when the fragment was set up
		if (flag >= 0 && loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// 加载更多
	class AddGetTrainingClassListThread extends Thread {
		/**
		 * start carries a page number (currentPage), not an item offset.
		 */
		private int rows, start;
		private String traininguserID;
		/**
		 * new Handler() binds to the looper of the thread that builds this object, so the object
		 * must be created on the main thread for the posted Runnable to run there.
		 */
		private Handler handler = new Handler();

		public AddGetTrainingClassListThread(int rows, int start, String traininguserID) {
			this.rows = rows;
			this.start = start;
			this.traininguserID = traininguserID;
			// Set in the constructor on the caller's thread, so a second scroll event sees it
			// before the background work begins.
			isAdding = true;
		}

		@Override
		public void run() {
			// Runs on this background thread; a null result marks a failed request, and an empty
			// list marks the end of the data.
			final List<TrainingClass> traningclassList = new GetTrainingClassList(traininguserID, rows, start).connect();
			// Example with rows 20: 7 results set nodata; 20 results leave it false; an empty list
			// sets nodata; null keeps nodata and rolls back the page.
			if (traningclassList != null && traningclassList.size() > 0) {
				if (traningclassList.size() < rows) {
					nodata = true;
				}
			} else if (traningclassList == null) {
				// 请求失败时退回页码，下次滚动重新加载该页
				currentPage--;
			} else {
				nodata = true;
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					// Returning here skips the append and also leaves isAdding set to true.
					if (getActivity() == null) {
						return;
					}
					if (traningclassList != null)
						trainclassList.addAll(traningclassList);
					isAdding = false;
					// Checks the whole accumulated list, so a toast appears only when nothing at
					// all has been loaded.
					if (trainclassList != null && trainclassList.size() > 0) {
						trainingClassAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	}

	// 获取正在报名的培训班列表
	class GetTrainingClassListThread extends Thread {
		private int rows, start;
		private String traininguserID;
		private Handler handler = new Handler();

		public GetTrainingClassListThread(int rows, int start, String traininguserID) {
			this.rows = rows;
			this.start = start;
			this.traininguserID = traininguserID;
			// Showing the dialog here requires the main thread and a non-null loadingDialog, which
			// exists only if initdata passed its network check.
			loadingDialog.show();
		}

		@Override
		public void run() {
			final List<TrainingClass> traningclassList = new GetTrainingClassList(traininguserID, rows, start).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 界面已关闭时不再更新
					if (getActivity() == null) {
						return;
					}
					// A null or empty result leaves the earlier rows in place instead of clearing
					// the list.
					if (traningclassList != null && traningclassList.size() > 0) {
						trainclassList.clear();
						trainclassList.addAll(traningclassList);
					}
					// The dialog is dismissed whatever the result, once the fragment is still
					// attached.
					loadingDialog.dismiss();
					if (trainclassList != null && trainclassList.size() > 0) {
						trainingClassAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	// 获取我的课程列表
	class GetMyTrainingClassListThread extends Thread {
		private String traininguserID;
		private Handler handler = new Handler();

		public GetMyTrainingClassListThread(String traininguserID) {
			this.traininguserID = traininguserID;
			loadingDialog.show();
		}

		@Override
		public void run() {
			// Fetches all of the user's classes in one request, without paging; refreshmyclass
			// filters them locally.
			final List<TrainingClass> traningclassList = new GetMyTrainingClassList(traininguserID).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (getActivity() == null) {
						return;
					}
					// As with the sign-up list, a failed or empty result keeps the earlier
					// allmyClassList.
					if (traningclassList != null && traningclassList.size() > 0) {
						allmyClassList.clear();
						allmyClassList.addAll(traningclassList);
					}
					loadingDialog.dismiss();
					if (allmyClassList != null && allmyClassList.size() > 0) {
						// Uses whatever sub-tab is selected when the result arrives, so a tab tap
						// made during loading is respected.
						refreshmyclass(myClassbiaoshi);
					} else {
						Toast.makeText(getActivity(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Rebuilds myclassList, the adapter's own list, from allmyClassList on each call, so it must
	 * run on the main thread. Example: states [0, 1, 0] give two rows for type 1 and one row for
	 * type 2.
	 */
	private void refreshmyclass(byte type) {
		myclassList.clear();
		for (int i = 0; i < allmyClassList.size(); i++) {
			TrainingClass tclass = allmyClassList.get(i);
			if (type == 1) {
				if (tclass.getState() == 0) {
					myclassList.add(tclass);
				}
			} else if (type == 2) {
				if (tclass.getState() == 1) {
					myclassList.add(tclass);
				}
			}
		}
		
		// An empty filtered list hides the ListView and shows the no-data toast instead.
		if (myclassList.size() > 0) {
			myclassListView.setVisibility(View.VISIBLE);
		} else {
			myclassListView.setVisibility(View.GONE);
			Toast.makeText(getActivity(), R.string.nodata, Toast.LENGTH_SHORT).show();
		}
		// Notifies even when the list is empty, so the adapter stops drawing rows that were
		// removed.
		myClassAdapter.notifyDataSetChanged();
	}
	
}
