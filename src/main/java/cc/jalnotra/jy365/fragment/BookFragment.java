/*
 * Shows the book catalogue as a scrolling list that fetches 20 books per page in the background
 * and opens a book's chapters on tap. onActivityCreated runs initdata, which, only when a network
 * is present, wires the host activity's title bar and search button, builds the list and adapter,
 * and starts GetBookInfoListThread for page 1 behind a loading dialog. Reaching the bottom starts
 * AddGetBookInfoListThread for the next page. Both threads fetch off the main thread and post
 * results back through a Handler, appending to mBookInfoList and refreshing the adapter. isAdding
 * and nodata gate the scroll-triggered loads.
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

import cc.jalnotra.jy365.activity.ChapterInfoActivity;
import cc.jalnotra.jy365.activity.SearchListActivity;
import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.adapter.BookInfoAdapter;
import cc.jalnotra.jy365.appinterface.GetBookInfoList;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.BookInfo;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.ArrayList;
import java.util.List;

public class BookFragment extends Fragment {
	private List<BookInfo> mBookInfoList;
	private BookInfoAdapter mBookInfoAdapter;
	private ListView mBookInfoListView;
	private boolean isAdding;
	private boolean nodata;
	private int currentPage = 1;
	private int pageCount = 20;
	private UserAllInfoApplication userAllInfoApplication;
	private Dialog loadingDialog;
	
	/**
	 * 初始化数据
	 */
	private void initdata() {
		userAllInfoApplication=(UserAllInfoApplication) getActivity()
				.getApplication();
		userAllInfoApplication.isQingqiu = false;
		// With no network the method stops after the toast, so the list, adapter and dialog are
		// never created and no page is requested.
		if (NetworkStatus.getNetWorkStatus(getActivity()) < 0) {
			Toast.makeText(getActivity(), R.string.no_network,
					Toast.LENGTH_SHORT).show();
		} else {
			getActivity().findViewById(R.id.searchIv)
					.setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.searchIv).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(getActivity(),
									SearchListActivity.class);
							intent.putExtra("isFlag", 1);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						}
					});

			getActivity().findViewById(R.id.commonTitle_tv).setVisibility(
					View.VISIBLE);
			getActivity().findViewById(R.id.pxRl).setVisibility(View.GONE);
			loadingDialog = new GetDialog().getLoginDialog(getActivity(),
					getString(R.string.nowmessage));
			mBookInfoListView = (ListView) getActivity().findViewById(
					R.id.book_listview);
			mBookInfoList = new ArrayList<BookInfo>();
			mBookInfoAdapter = new BookInfoAdapter(mBookInfoList, getActivity());
			mBookInfoListView.setAdapter(mBookInfoAdapter);
			mBookInfoListView.setCacheColorHint(Color.TRANSPARENT);
			// 跳转到章节页面
			mBookInfoListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							Intent intent = new Intent(getActivity(),
									ChapterInfoActivity.class);
							// The row position indexes mBookInfoList directly, as no header views
							// are added to this list.
							intent.putExtra("ChapterNameId",
									mBookInfoList.get(position).getBookNameID());
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						}

					});
			mBookInfoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Loads when the last row is visible, the list is scrolled past its first row,
					// no load is running and more data may exist. For example, 20 rows with 8
					// visible from row 12 gives 12 + 8 = 20, which requests page 2.
					if (firstVisibleItem + visibleItemCount == totalItemCount
							&& firstVisibleItem > 0 && visibleItemCount > 0
							&& totalItemCount > 0 && !isAdding && !nodata) {
						// The page number advances only when the next page is requested.
						if (NetworkStatus
								.getNetWorkStatus(getActivity()) > 0) {
							currentPage++;
							new AddGetBookInfoListThread(pageCount, currentPage)
									.start();
						} else {
							Toast.makeText(getActivity(),
									getString(R.string.no_network),
									Toast.LENGTH_SHORT).show();
						}
					}
				}

			});
			// Constructed here on the main thread after loadingDialog exists, because its
			// constructor shows that dialog.
			new GetBookInfoListThread(pageCount, currentPage).start();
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
		// loadingDialog exists only when initdata took the network branch, so the null check
		// covers a fragment started offline.
		if (NetworkStatus.getNetWorkStatus(getActivity()) >= 0 && loadingDialog != null) {
			loadingDialog.dismiss();
		}
    }
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	class AddGetBookInfoListThread extends Thread {
		/**
		 * Created while the thread object is constructed on the main thread, so posted work runs
		 * there, where the list and adapter are touched.
		 */
		private Handler handler = new Handler();
		private int PageCount;
		private int Page;

		public AddGetBookInfoListThread(int PageCount, int Page) {
			this.PageCount = PageCount;
			this.Page = Page;
			// Set before the thread starts so further onScroll calls during the same scroll skip a
			// duplicate request; the posted runnable clears it.
			isAdding = true;
		}

		@Override
		public void run() {
			final List<BookInfo> lBookInfoList = new GetBookInfoList(PageCount, Page)
					.connect();
			if (null != lBookInfoList && lBookInfoList.size() > 0) {
				// A null, empty or short page marks the end of data. For example, a page of 12
				// books sets nodata and no further page is requested.
				if (lBookInfoList.size() < 20) {
					nodata = true;
				}
			} else {
				nodata = true;
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (lBookInfoList != null)
						mBookInfoList.addAll(lBookInfoList);
					isAdding = false;
					if (null != mBookInfoList && mBookInfoList.size() > 0) {
						mBookInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	class GetBookInfoListThread extends Thread {
		private Handler handler = new Handler();
		private int PageCount;
		private int Page;

		public GetBookInfoListThread(int PageCount, int Page) {
			this.PageCount = PageCount;
			this.Page = Page;
			loadingDialog.show();
		}

		@Override
		public void run() {
			// This first-page load leaves isAdding and nodata alone, so a short first page does
			// not stop later scroll requests.
			final List<BookInfo> lBookInfoList = new GetBookInfoList(PageCount, Page)
					.connect();
			
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (null != lBookInfoList && lBookInfoList.size() > 0)
						mBookInfoList.addAll(lBookInfoList);
					if (null != mBookInfoList && mBookInfoList.size() > 0) {
						mBookInfoAdapter.notifyDataSetChanged();
					}

					// Dismissed after the list update inside the posted runnable, so the dialog
					// stays up for the whole fetch whether books came back or not.
					loadingDialog.dismiss();
				}
			});
		}
	}

}
