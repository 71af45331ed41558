/*
 * Shows a paged list of help articles for a fixed channel name, fetching pages of up to 20 from
 * GetArticleInfoList on background threads and appending them to one list that backs the adapter.
 * The first page is requested when the activity is created, and later pages when the list is
 * scrolled to its end. isAdding blocks a second request while one is running, and nodata stops
 * requests once a page comes back short or empty. Tapping an article opens HtmlActivity with that
 * article's content field as the url.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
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

import cc.jalnotra.jy365.activity.HtmlActivity;
import cc.jalnotra.jy365.adapter.ArticleInfoAdapter;
import cc.jalnotra.jy365.appinterface.GetArticleInfoList;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.ArrayList;
import java.util.List;

public class OnLineHelpFragment extends Fragment {

	private ListView mArticleInfoListView;
	private List<ArticleInfo> mArticleInfoList;
	private ArticleInfoAdapter mArticleInfoAdapter;
	/**
	 * This is the page number sent with the next request; it starts at 1 and is incremented before
	 * each further request.
	 */
	private int currentPage = 1;
	private boolean isAdding;
	private boolean nodata;
	private String channelName = "在线帮助";
	 
	private int pageCount = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.onlinehelpfragment , container, false);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initview();
		initdata();
	}

	private void initview() {
		// The list is looked up through the activity rather than the fragment's own view, so it
		// works only once this fragment's view is in the activity's hierarchy; onActivityCreated
		// runs after onCreateView.
		mArticleInfoListView = (ListView) getActivity().findViewById(R.id.onlinehelp_listview);
	}

	private void initdata() {
		// The thread starts before the list and adapter exist. Its results are posted to the UI
		// thread, which is busy running this method, so they are applied only after the list below
		// has been created.
		new GetArticleInfoListThread(pageCount, currentPage, channelName).start();
		mArticleInfoList = new ArrayList<ArticleInfo>();
		mArticleInfoAdapter = new ArticleInfoAdapter(mArticleInfoList, getActivity());
		mArticleInfoListView.setAdapter(mArticleInfoAdapter);
		mArticleInfoListView.setCacheColorHint(Color.TRANSPARENT);

		mArticleInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				Intent intent = new Intent(getActivity(),HtmlActivity.class);
				intent.putExtra("url", mArticleInfoList.get(position).getArticleContent());
				intent.putExtra("biaoshi", "资讯");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		mArticleInfoListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// The next page loads when the last row is visible: with 20 rows and rows 15 to 19
				// showing, 15 + 5 == 20. firstVisibleItem > 0 keeps it from firing when all rows
				// fit without scrolling.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& firstVisibleItem > 0 && visibleItemCount > 0
						&& totalItemCount > 0 && !isAdding && !nodata) {
					if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
						// The page is incremented before the request, so a failed or empty page is
						// not retried; such a page sets nodata instead.
						currentPage++;
						new AddGetArticleInfoListThread(pageCount, currentPage,
								channelName).start();
					} else {
						Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (NetworkStatus.getNetWorkStatus(getActivity()) < 0) {
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	class GetArticleInfoListThread extends Thread {

		private int PageCount;
		private int Page;
		private String ChannelName;

		/**
		 * The Handler is created on the UI thread along with the thread object, so posted
		 * runnables run there, where the list and adapter may be touched.
		 */
		private Handler handler = new Handler();

		public GetArticleInfoListThread(int PageCount, int Page,
				String ChannelName) {
			this.PageCount = PageCount;
			this.Page = Page;
			this.ChannelName = ChannelName;
		}

		public void run() {
			final List<ArticleInfo> lArticleInfoList = new GetArticleInfoList(
					PageCount, Page, ChannelName).connect();
			if (lArticleInfoList != null && lArticleInfoList.size() > 0) {

				// A page shorter than 20 items, the pageCount used for requests, is taken as the
				// last. For example, 13 items sets nodata, and no further pages are requested.
				if (lArticleInfoList.size() < 20){
					nodata = true;
				}
			} else {
				nodata = true;
			}

			handler.post(new Runnable() {

				@Override
				public void run() {
					if (lArticleInfoList != null)
						mArticleInfoList.addAll(lArticleInfoList);
					// isAdding is cleared on the UI thread after the items are added, so the next
					// scroll to the end can request again.
					isAdding = false;
					if (mArticleInfoList != null && mArticleInfoList.size() > 0) {
						mArticleInfoAdapter.notifyDataSetChanged();

					}
				}
			});
		}
	}

	class AddGetArticleInfoListThread extends Thread {

		private int PageCount;
		private int Page;
		private String ChannelName;
		private Handler handler = new Handler();

		public AddGetArticleInfoListThread(int PageCount, int Page,
				String ChannelName) {
			this.PageCount = PageCount;
			this.Page = Page;
			this.ChannelName = ChannelName;
			// isAdding is set in the constructor, which runs on the UI thread inside onScroll, so
			// scroll events during the request see it before run even starts.
			isAdding = true;
		}

		public void run() {
			final List<ArticleInfo> lArticleInfoList = new GetArticleInfoList(
					PageCount, Page, ChannelName).connect();
			if (lArticleInfoList != null && lArticleInfoList.size() > 0) {
				if (lArticleInfoList.size() < 20) {
					nodata = true;
				}
			} else {
				nodata = true;
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					if (lArticleInfoList != null)
						mArticleInfoList.addAll(lArticleInfoList);
					isAdding = false;
					if (mArticleInfoList != null
							&& mArticleInfoList.size() > 0) {
						mArticleInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

}
