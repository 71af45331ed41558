/*
 * Shows the user's courses under two tabs, in progress (type 1) and finished (type 2), in a
 * pull-to-refresh XListView that can load more pages. onActivityCreated calls initdata, which
 * adjusts the host activity's title bar, builds the loading dialog, finds the tab views and list,
 * and requests page 0 of type 1. Tab clicks, pull-down refresh and load-more each start a
 * GetUserCosureInfoThread using the shared pageIndex and myCourseType fields. Its constructor
 * shows the dialog, and its result is applied on the UI thread, replacing the list when pageIndex
 * is 0 and appending otherwise. Tapping a row opens the play page for that course.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.Config;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.adapter.MyCourseAdapter;
import cc.jalnotra.jy365.appinterface.GetMyCosure;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.jy365.widget.XListView;

import com.jy365.zhengzhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程页面
 */
public class MyCourseFragment extends Fragment {
	private UserAllInfoApplication userAllInfoApplication;
	private RelativeLayout finishcourseRl;
	private RelativeLayout unfinishcourseRl;
	private TextView unfinishcourseTv;
	private TextView finishcourseTv;
	private ImageView finishcourseIv;
	private ImageView unfinishcourseIv;
	/**
	 * Loading dialog built in initdata; each fetch thread's constructor shows it, and it is
	 * dismissed once results are applied and again in onDestroy.
	 */
	private Dialog dialog;

	// 我的课程Adapter
	private MyCourseAdapter mMyCourseAdapter;
	private List<UserCourseInfo> mUserCourseInfoList;
	private XListView mMyCourseListView;
	private ImageView mycourseBackIv;
	private Handler mHandler;
	String courseNumberId;

	// 判断进入我的课程时的类型
	private byte myCourseType = 0;
	/**
	 * Zero-based page number; tab switch, refresh and row tap reset it to 0, and load-more
	 * increments it. The result handler reads this field when it decides whether to replace or
	 * append.
	 */
	public int pageIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mycoursefragment, container,
				false);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initdata();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// dialog is assigned in initdata, which runs from onActivityCreated, so this relies on
		// that having happened.
		dialog.dismiss();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Both tabs are reset to the normal look before the clicked one is highlighted, so
			// only one tab looks selected.
			unfinishcourseIv.setBackgroundDrawable(null);
			finishcourseIv.setBackgroundDrawable(null);
			unfinishcourseTv.setTextColor(getResources().getColor(
					R.color.tab_tv_normal));
			finishcourseTv.setTextColor(getResources().getColor(
					R.color.tab_tv_normal));
			switch (view.getId()) {
			case R.id.unfinishcourseRl:
				unfinishcourseIv.setBackgroundResource(R.color.blues);
				unfinishcourseTv.setTextColor(getResources().getColor(
						R.color.blues));
				myCourseType = 1;
				// A tab switch restarts at page 0, so the result replaces the other tab's rows
				// instead of being appended to them.
				pageIndex = 0;
				// 我的课程页面点正在学习页面进入
				new GetUserCosureInfoThread(LightDBHelper.getUserMail(getActivity()), pageIndex, myCourseType).start();

				break;
			case R.id.finishcourseRl:
				finishcourseIv.setBackgroundResource(R.color.blues);
				finishcourseTv.setTextColor(getResources().getColor(
						R.color.blues));
				myCourseType = 2;
				pageIndex = 0;
				new GetUserCosureInfoThread(LightDBHelper.getUserMail(getActivity()), pageIndex, myCourseType).start();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 结束下拉刷新和加载更多
	 */
	private void onLoad() {
		// Stops the pull and load-more indicators and sets the refresh time label; it is called
		// right after a request starts, not when it finishes.
		mMyCourseListView.stopRefresh();
		mMyCourseListView.stopLoadMore();
		mMyCourseListView.setRefreshTime("刚刚");
	}

	private void initdata() {
		// Only a negative status toasts here; the request below needs a status above 0, so a
		// negative status toasts twice and a status of 0 toasts only below.
		if (NetworkStatus.getNetWorkStatus(getActivity()) < 0) {
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_LONG).show();
		}
		getActivity().findViewById(R.id.searchIv).setVisibility(View.GONE);
		getActivity().findViewById(R.id.commonTitle_tv).setVisibility(View.VISIBLE);
		((TextView)getActivity().findViewById(R.id.commonTitle_tv)).setText(R.string.mycourse);
		getActivity().findViewById(R.id.pxRl).setVisibility(View.GONE);

		userAllInfoApplication = (UserAllInfoApplication) getActivity()
				.getApplication();
		userAllInfoApplication.isQingqiu = false;
		dialog = new GetDialog().getLoginDialog(getActivity(),
				getString(R.string.nowmessage));

		mycourseBackIv = (ImageView) getActivity().findViewById(R.id.mycoursebackhomne_bt);

		mycourseBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Jump id 0 returns to the more tab and 1 to the home tab; any other value does
				// nothing.
				if (userAllInfoApplication.getJumpSignId() == 0) {
					((MainActivity) getActivity()).goMoreTab();
				} else if (userAllInfoApplication.getJumpSignId() == 1) {
					((MainActivity) getActivity()).goHomeTab();
				}
			}
		});

		unfinishcourseRl = (RelativeLayout) getActivity().findViewById(R.id.unfinishcourseRl);
		unfinishcourseTv = (TextView) getActivity().findViewById(R.id.unfinishcourseTv);
		unfinishcourseIv = (ImageView) getActivity().findViewById(R.id.unfinishcourseIv);

		unfinishcourseRl.setOnClickListener(onClickListener);

		mHandler = new Handler();

		finishcourseRl = (RelativeLayout) getActivity().findViewById(R.id.finishcourseRl);
		finishcourseTv = (TextView) getActivity().findViewById(R.id.finishcourseTv);
		finishcourseIv = (ImageView) getActivity().findViewById(R.id.finishcourseIv);

		finishcourseRl.setOnClickListener(onClickListener);

		// 显示用户课程的列表
		mMyCourseListView = (XListView) getActivity().findViewById(R.id.mycourse_listview);
		mMyCourseListView.setPullLoadEnable(true);
		mUserCourseInfoList = new ArrayList<UserCourseInfo>();
		mMyCourseAdapter = new MyCourseAdapter(mUserCourseInfoList,getActivity());
		mMyCourseListView.setAdapter(mMyCourseAdapter);
		mMyCourseListView.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						// The request and onLoad run 1000 ms after the pull, on the UI thread
						// through mHandler.
						mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										pageIndex = 0;
										// 下拉时从第一页重新加载列表
										new GetUserCosureInfoThread(
												LightDBHelper
														.getUserMail(getActivity()),
												pageIndex, myCourseType)
												.start();
										onLoad();
									}
								}, 1000);
					}

					@Override
					public void onLoadMore() {
						mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										// Example: with page 0 loaded, the first load-more
										// requests page 1 and its rows are appended.
										pageIndex++;
										new GetUserCosureInfoThread(
												LightDBHelper
														.getUserMail(getActivity()),
												pageIndex, myCourseType)
												.start();
										onLoad();
									}
								}, 1000);
					}
				});

		mMyCourseListView.setCacheColorHint(Color.TRANSPARENT);
		mMyCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
							// 点击，跳转视频播放页面
							pageIndex = 0;
							// Row positions run one ahead of mUserCourseInfoList; the row at
							// position 3 maps to index 2.
							courseNumberId = mUserCourseInfoList.get(arg2 - 1)
									.getCourseNumber();
							((MainActivity) getActivity())
									.toPlayPage(courseNumberId);
						} else {
							Toast.makeText(getActivity(),
									getString(R.string.no_network),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			pageIndex = 0;
			// The first load always uses the in-progress type and page 0.
			myCourseType = 1;
			// 进入我的课程页面时刷新列表
			new GetUserCosureInfoThread(
					LightDBHelper.getUserMail(getActivity()),
					pageIndex, myCourseType).start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 分页获取用户课程列表
	 */
	class GetUserCosureInfoThread extends Thread {
		private String userid;
		private int page;
		private int type;

		private Handler handler = new Handler();

		public GetUserCosureInfoThread(String userid, int page, int type) {
			this.userid = userid;
			this.page = page;
			this.type = type;
			// Constructors run on the UI thread in every call here, so the dialog appears before
			// the request starts and the Handler field is bound to that thread.
			dialog.show();
		}

		public void run() {
			List<UserCourseInfo> lUserCourseInfoList = new GetMyCosure(
					LightDBHelper.getUserMail(getActivity()), page, type).connect();
			// The list, labels, adapter and dialog are touched only on the UI thread.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// Example: after a refresh, pageIndex is 0, so the rows are replaced, and a
					// null or empty result clears the list; on later pages a null result leaves
					// the rows unchanged.
					if (pageIndex == 0) {
						if (lUserCourseInfoList != null
								&& lUserCourseInfoList.size() != 0) {
							mUserCourseInfoList.clear();
							mUserCourseInfoList.addAll(lUserCourseInfoList);
						} else {
							mUserCourseInfoList.clear();
						}
					} else {
						if (lUserCourseInfoList != null) {
							mUserCourseInfoList.addAll(mUserCourseInfoList.size(),
									lUserCourseInfoList);
						}
					}
					// The requested tab shows Config.total in parentheses, and the other tab's
					// label loses its count.
					if (type == 1) {
						unfinishcourseTv.setText("正在学习(" + Config.total + ")");
						finishcourseTv.setText("已完成");
					} else if (type == 2) {
						finishcourseTv.setText("已完成(" + Config.total + ")");
						unfinishcourseTv.setText("正在学习");
					}

					mMyCourseAdapter.notifyDataSetChanged();
					dialog.dismiss();
				}
			});

		}
	}
}
