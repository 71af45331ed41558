/*
 * Lists exams a page of 20 at a time and opens ExamTimuActivity for an exam whose isorno status is
 * 0. GetExamInfoListThread does a first load or a reload: it clears the list and shows the loading
 * dialog. AddGetExamInfoListThread appends the next page when the list is scrolled to its end.
 * Both fetch with GetExamInfoList using the user mail from LightDBHelper. Both post results
 * through a Handler created when the thread object is built, so the list and adapter change on the
 * creating thread. The shared flags isAdding and nodata block overlapping page requests and
 * requests past the last page.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.ExamTimuActivity;
import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.adapter.ExamInfoListAdapter;
import cc.jalnotra.jy365.appinterface.GetExamInfoList;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.ExamInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.ArrayList;
import java.util.List;

public class ExamFragment extends Fragment {
	private ExamInfoListAdapter mExamInfoAdapter;
	private List<ExamInfo> mExamInfoList;
	private ListView mExamInfoListView;
	private UserAllInfoApplication userAllInfoApplication;
	/**
	 * currentPage is zero-based; pageCount is the page size sent to the server.
	 */
	private int currentPage = 0, pageCount = 20;
	/**
	 * isAdding is true while an append fetch runs; nodata becomes true once a page comes back
	 * short or empty.
	 */
	private boolean isAdding, nodata;
	private Dialog loadingDialog;

	// 加载页面的控件
	private void initdata() {
		// 检验网络
		if (NetworkStatus.getNetWorkStatus(getActivity()) < 0) {
			Toast.makeText(getActivity(), R.string.no_network,
					Toast.LENGTH_SHORT).show();
		} else {
			userAllInfoApplication = (UserAllInfoApplication) getActivity()
					.getApplication();
			getActivity().findViewById(R.id.searchIv).setVisibility(
					View.GONE);
			getActivity().findViewById(R.id.commonTitle_tv).setVisibility(
					View.VISIBLE);
			getActivity().findViewById(R.id.pxRl).setVisibility(View.GONE);
			loadingDialog = new GetDialog().getLoginDialog(getActivity(),
					getString(R.string.nowmessage));
			mExamInfoListView = (ListView) getActivity().findViewById(
					R.id.book_listview);
			mExamInfoList = new ArrayList<ExamInfo>();
			mExamInfoAdapter = new ExamInfoListAdapter(mExamInfoList,
					getActivity());
			mExamInfoListView.setAdapter(mExamInfoAdapter);
			mExamInfoListView.setCacheColorHint(Color.TRANSPARENT);
			mExamInfoListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							// Status 0 opens the exam, statuses 1 to 3 each show a toast, and any
							// other value is ignored.
							if (mExamInfoList.get(position).getIsorno() == 0) {
								Intent intent = new Intent(getActivity(),
										ExamTimuActivity.class);
								intent.putExtra("ExamID", mExamInfoList.get(
										position).getExamID());
								// The time limit travels as a String extra, not a number.
								intent.putExtra(
										"Time_Limit",
										String.valueOf(mExamInfoList.get(
												position).getTime_Limit()));
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
							} else if (mExamInfoList.get(position).getIsorno() == 1) {
								Toast.makeText(getActivity(), "考试超过次数！", Toast.LENGTH_SHORT)
										.show();
							} else if (mExamInfoList.get(position).getIsorno() == 2) {
								Toast.makeText(getActivity(), "不在考试时间内！", Toast.LENGTH_SHORT)
										.show();
							} else if (mExamInfoList.get(position).getIsorno() == 3) {
								Toast.makeText(getActivity(), "课程未完成！", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
			mExamInfoListView
					.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							// 滚动到底部时加载下一页
							if (firstVisibleItem + visibleItemCount == totalItemCount
									&& firstVisibleItem > 0
									&& visibleItemCount > 0
									&& totalItemCount > 0 && !isAdding
									&& !nodata) {
								System.out.println("courefljiserprj="
										+ currentPage);
								System.out.println("curentpagecount="
										+ currentPage);
								if (NetworkStatus
										.getNetWorkStatus(getActivity()) > 0) {
									// The page is advanced before the thread starts, so the
									// request asks for the next page.
									currentPage++;
									new AddGetExamInfoListThread(
											pageCount, currentPage).start();
								} else {
									Toast.makeText(getActivity(),
											getString(R.string.no_network),
											Toast.LENGTH_SHORT).show();
								}

							}
						}
					});
			
			new GetExamInfoListThread(pageCount, currentPage, 1).start();
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bookfragment, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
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
		// loadingDialog is null when initdata took the no-network path, hence the check.
		if (NetworkStatus.getNetWorkStatus(getActivity()) >= 0 && loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Reloads from the first page when isQingqiu is set. DownloadFragment clears that flag.
		if (userAllInfoApplication != null && userAllInfoApplication.isQingqiu) {
			// A reload starts again from page 0 and clears the end-of-data flag so scrolling can
			// page again.
			currentPage = 0;
			nodata = false;
			new GetExamInfoListThread(pageCount, currentPage, 2).start();
		}
		super.onResume();
	}

	/**
	 * The constructor runs on the caller's thread, clearing the list and showing the dialog before
	 * the fetch begins.
	 */
	class GetExamInfoListThread extends Thread {
		private int PageCount, Page;
		/**
		 * A Handler created at construction binds to the creating thread's looper, which is where
		 * the posted result runs.
		 */
		private Handler handler = new Handler();

		public GetExamInfoListThread(int PageCount, int Page,int flag) {
			this.PageCount = PageCount;
			this.Page = Page;
			mExamInfoList.clear();
			loadingDialog.show();
		}

		@Override
		public void run() {
			final List<ExamInfo> lExamInfoList = new GetExamInfoList(PageCount, Page,
					LightDBHelper.getUserMail(getActivity())).connect();
			for (int i = 0; lExamInfoList != null && i < lExamInfoList.size(); i++) {
				
			}
			// A page shorter than 20 marks the last one, e.g. 13 rows set nodata and stop further
			// scroll loads.
			if (lExamInfoList != null && lExamInfoList.size() > 0) {
				if (lExamInfoList.size() < 20) {
					nodata = true;
				}
			} else {
				nodata = true;
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (lExamInfoList != null)
						mExamInfoList.addAll(lExamInfoList);
					// Reset here too, so a reload that overlapped an append fetch does not leave
					// appending blocked.
					isAdding = false;
					if (mExamInfoList != null && mExamInfoList.size() > 0) {
						mExamInfoAdapter.notifyDataSetChanged();
					}
					loadingDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Setting isAdding in the constructor, before start, makes later onScroll calls ignore the
	 * bottom until the posted result resets it; no loading dialog is shown for appends.
	 */
	class AddGetExamInfoListThread extends Thread {
		private int PageCount, Page;
		private Handler handler = new Handler();

		public AddGetExamInfoListThread(int PageCount, int Page) {
			this.PageCount = PageCount;
			this.Page = Page;
			isAdding = true;
		}

		@Override
		public void run() {
			final List<ExamInfo> lExamInfoList = new GetExamInfoList(PageCount, Page,
					LightDBHelper.getUserMail(getActivity())).connect();
			if (lExamInfoList != null && lExamInfoList.size() > 0) {
				if (lExamInfoList.size() < 20) {
					nodata = true;
				}
			} else {
				nodata = true;
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (lExamInfoList != null)
						mExamInfoList.addAll(lExamInfoList);
					isAdding = false;
					if (mExamInfoList != null && mExamInfoList.size() > 0) {
						mExamInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
}
