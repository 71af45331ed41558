/*
 * Android fragment that browses article channels as a tree and then shows a paged article list for
 * a chosen leaf channel, opening an article in HtmlActivity. When the activity is created,
 * initdata wires views found in the host activity and starts GetChannelInfoListThread. That thread
 * fetches the whole flat channel list into lCourseChannelList and shows one level of it in
 * mCourseChannelList. clickFirstCourseChannelListView either lists a channel's children or, for a
 * leaf, hands over to clickCourseChannelListView, which loads page 1 of its articles; scrolling to
 * the end loads later pages. Network calls run on worker threads, and results are posted back
 * through Handlers created in each thread's constructor, so those threads must be built on the UI
 * thread.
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
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.HtmlActivity;
import cc.jalnotra.jy365.activity.SearchListActivity;
import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.adapter.ArticleChannelInfoAdapter;
import cc.jalnotra.jy365.adapter.ArticleInfoAdapter;
import cc.jalnotra.jy365.appinterface.GetArticleChannelInfoList;
import cc.jalnotra.jy365.appinterface.GetArticleInfoList;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends Fragment {

	private ListView mArticleInfoListView;
	private List<ArticleInfo> mArticleInfoList;
	private ArticleInfoAdapter mArticleInfoAdapter;

	/**
	 * One-based index of the last article page requested; reset to 1 when a channel is chosen and
	 * incremented before each scroll load.
	 */
	private int currentPage = 1;
	/**
	 * Page size for scroll loads; the first load passes a literal 20, and both worker threads test
	 * for the last page against 20, not against this field.
	 */
	private int pageCount = 20;
	/**
	 * Set in AddGetArticleInfoListThread's constructor and cleared on the UI thread after the page
	 * is merged, so onScroll cannot start a second overlapping load.
	 */
	private boolean isAdding;
	/**
	 * Becomes true once a page comes back null, empty or shorter than 20 items; scroll loading
	 * stays off until clickCourseChannelListView resets it.
	 */
	private boolean nodata;
	
	/**
	 * Name of the channel last chosen in clickFirstCourseChannelListView, passed to
	 * SearchListActivity.
	 */
	private String acticileNameResult;
	private Dialog loadingDialog;
	private String channelName = "培训信息";

	/**
	 * TextView in the host activity used as storage for the parent id of the level on screen; the
	 * back button reads it with Integer.parseInt, so it must always hold an integer string.
	 */
	private TextView parentid;

	/**
	 * Root channels are shown only if their name is here, and in this order.
	 */
	private String[] channelNames = new String[] { "经验交流",
			"优秀学员风采", "单位风采", "政策法规", "工作动态",
			"在线帮助" };
	
	// 频道
	private ListView mCourseChannelListView;
	private List<ChannelInfo> mCourseChannelList;
	private ArticleChannelInfoAdapter mChannelInfoAdapter;
	/**
	 * Full flat channel tree from the server, assigned on the channel worker thread; null until
	 * that fetch has run.
	 */
	List<ChannelInfo> lCourseChannelList = null;
	ChannelInfo mChannelInfo = null;	
	private boolean hasSubChannels = true;
	private UserAllInfoApplication userAllInfoApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.informationfragment, container, false);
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

	/**
	 * Dismisses the loading dialog if initdata created it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (NetworkStatus.getNetWorkStatus(this.getActivity()) >= 0 && loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initdata() {
		// With no network (status below 0) only a toast appears and nothing is wired; with status
		// 0 the views are wired but the channel fetch below still needs a status above 0.
		if(NetworkStatus.getNetWorkStatus(this.getActivity()) < 0){
    		Toast.makeText(this.getActivity(),
					R.string.no_network, Toast.LENGTH_SHORT).show();
    	}else {
		userAllInfoApplication = (UserAllInfoApplication) getActivity().getApplication();
		userAllInfoApplication.isQingqiu = false;
		parentid = (TextView) getActivity().findViewById(R.id.parentinfoid);
		getActivity().findViewById(R.id.searchIv).setVisibility(View.GONE);
		getActivity().findViewById(R.id.commonTitle_tv).setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.pxRl).setVisibility(View.GONE);
		// The search icon stays hidden until an article list is shown; it opens the search screen
		// scoped to the last chosen channel name.
		getActivity().findViewById(R.id.searchIv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent listIntent = new Intent(getActivity(),SearchListActivity.class);
				listIntent.putExtra("isFlag", 2);
				listIntent.putExtra("acticileNameResult", acticileNameResult);
				startActivity(listIntent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// Must exist before any GetArticleInfoListThread is constructed, because that constructor
		// shows it.
		loadingDialog = new GetDialog().getLoginDialog(getActivity(), getString(R.string.nowmessage));

		mCourseChannelListView = (ListView) getActivity().findViewById(R.id.infochannel_listview);
		mCourseChannelList = new ArrayList<ChannelInfo>();
		mChannelInfoAdapter = new ArticleChannelInfoAdapter(mCourseChannelList, getActivity());
		mCourseChannelListView.setCacheColorHint(Color.TRANSPARENT);
		mCourseChannelListView.setAdapter(mChannelInfoAdapter);

		mArticleInfoListView = (ListView) getActivity().findViewById(R.id.infomation_listview);
		mArticleInfoList = new ArrayList<ArticleInfo>();
		mArticleInfoAdapter = new ArticleInfoAdapter(mArticleInfoList, getActivity());
		mArticleInfoListView.setAdapter(mArticleInfoAdapter);
		mArticleInfoListView.setCacheColorHint(Color.TRANSPARENT);

		mArticleInfoListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						Intent homeIntent = new Intent(getActivity(),
								HtmlActivity.class);
						//点了哪个id   就给他传哪个值
						homeIntent.putExtra("url", mArticleInfoList.get(position).getArticleContent());
						homeIntent.putExtra("biaoshi", "资讯");
						startActivity(homeIntent);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});

		mArticleInfoListView
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Fires when the last row is visible. firstVisibleItem > 0 means a first
						// page that fits on screen without scrolling never triggers a load.
						// Example: 20 rows, first visible 12, 8 visible gives 12 + 8 = 20, so page
						// 2 is requested.
						if ((firstVisibleItem + visibleItemCount == totalItemCount)
								&& firstVisibleItem > 0
								&& visibleItemCount > 0
								&& totalItemCount > 0 && isAdding == false) {
							if (nodata == false) {
								if (NetworkStatus
										.getNetWorkStatus(getActivity()) > 0) {
									// Incremented before the request; a failed or short page sets
									// nodata, so the page is not retried.
									currentPage++;
									new AddGetArticleInfoListThread(
											pageCount, currentPage,channelName).start();
								} else {
									Toast.makeText(
											getActivity(),
											getString(R.string.no_network),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				});

		getActivity().findViewById(R.id.courselibaraybackhome_bt)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Parent id of the level on screen. Example: root A (id 5) has leaf child
						// B. After B is clicked, the text is "5"; back lists A's children and
						// moves the text to "0"; a second back lists the roots.
						int parentId = Integer.parseInt(parentid.getText()
								.toString());
						// When hasSubChannels is false, the article list of a leaf channel is on screen.
						// Going back shows its sibling channels again.
						if (hasSubChannels == false) {
							mCourseChannelListView.setVisibility(View.VISIBLE);
							mArticleInfoListView.setVisibility(View.GONE);
							getActivity().findViewById(R.id.searchIv).setVisibility(View.GONE);
						}
						// For the root level (parentId 0), the outer loop gives channelNames
						// order. For deeper levels, only the j == 0 pass adds, so each child
						// appears once in server order.
						mCourseChannelList.clear();
						for (int j = 0; j < channelNames.length; j++) {
							for (int i = 0; i < lCourseChannelList.size(); i++) {
								// 根级按channelNames的顺序列出，下级栏目按原顺序列出一次
								if (lCourseChannelList.get(i).getParent_ID() == parentId
										&& (parentId == 0 ? lCourseChannelList.get(i)
												.getChannel_name().equals(channelNames[j]) : j == 0)) {
									mCourseChannelList
											.add(lCourseChannelList.get(i));
								}
							}
						}
						// If a channel with id parentId exists, the stored id moves one level up
						// to that channel's parent. At the root, the menu icon comes back and the
						// back and search buttons are hidden.
						for (int j = 0; j < lCourseChannelList.size(); j++) {
							if (lCourseChannelList.get(j).getChannel_id() == parentId) {
								parentid.setText("" + lCourseChannelList.get(j).getParent_ID());
							} else {
								if (parentId == 0) {
									getActivity().findViewById(R.id.courselibaraybackhome_bt).setVisibility(View.GONE);
									getActivity().findViewById(R.id.menuIv).setVisibility(View.VISIBLE);
									getActivity().findViewById(R.id.searchIv).setVisibility(View.GONE);
								}
							}
						}
						mChannelInfoAdapter.notifyDataSetChanged();
					}
				});

		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			new GetChannelInfoListThread().start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
    	}
	}

	/**
	 * Lists the children of the clicked channel. parentid is set to the clicked channel's own
	 * parent, so back returns to the level the click came from.
	 */
	public void clickFirstCourseChannelListView(ChannelInfo channelInfo, int position) {
		mChannelInfo = channelInfo;
		acticileNameResult = mChannelInfo.getChannel_name();
		
		mCourseChannelList.clear();
		if(lCourseChannelList != null){
			for (ChannelInfo lChannelInfo : lCourseChannelList) {
				if (lChannelInfo.getParent_ID() == channelInfo.getChannel_id()) {
					mCourseChannelList.add(lChannelInfo);
				}
			}
		}
		getActivity().findViewById(R.id.courselibaraybackhome_bt).setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.menuIv).setVisibility(View.GONE);
		parentid.setText("" + channelInfo.getParent_ID());

		// hasSubChannels true means the clicked channel has children and they are now listed. A leaf
		// channel loads its articles straight away.
		if (mCourseChannelList != null && mCourseChannelList.size() != 0) {
			hasSubChannels = true;
		} else {
			hasSubChannels = false;
			// A leaf goes straight to its article list; hasSubChannels is already false when the
			// back button later checks it.
			clickCourseChannelListView(channelInfo, position);
		}
		mChannelInfoAdapter.notifyDataSetChanged();
	}

	/**
	 * Resets paging state and swaps the channel list for the article list. Without network it only
	 * shows a toast and changes nothing else except mChannelInfo and channelName.
	 */
	public void clickCourseChannelListView(ChannelInfo channelInfo,
			int position) {
		mChannelInfo = channelInfo;
		channelName = channelInfo.getChannel_name();
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			currentPage = 1;
			isAdding = false;
			nodata = false;
			mCourseChannelListView.setVisibility(View.GONE);
			mArticleInfoListView.setVisibility(View.VISIBLE);
			
			getActivity().findViewById(R.id.menuIv).setVisibility(View.GONE);
			getActivity().findViewById(R.id.courselibaraybackhome_bt).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.searchIv).setVisibility(View.VISIBLE);
			parentid.setText("" + channelInfo.getParent_ID());
			mArticleInfoList.clear();
			// A literal page size of 20 is used here, matching the short-page test in the worker
			// threads.
			new GetArticleInfoListThread(20, currentPage,
					channelInfo.getChannel_name()).start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads the first article page of a channel behind the loading dialog. The Handler binds to
	 * the constructing thread's looper, so the list and adapter are changed only in the posted
	 * Runnable.
	 */
	class GetArticleInfoListThread extends Thread {
		private Handler handler = new Handler();
		private int PageCount;
		private int Page;
		private String ChannelName;
		public GetArticleInfoListThread(int PageCount, int Page, String ChannelName) {
			this.PageCount = PageCount;
			this.Page = Page;
			this.ChannelName = ChannelName;
			loadingDialog.show();
		}

		@Override
		public void run() {
			final List<ArticleInfo> lArticleInfoList = new GetArticleInfoList(
					PageCount, Page, ChannelName).connect();
			if (lArticleInfoList != null && lArticleInfoList.size() > 0) {
				// A page shorter than 20 is treated as the last one. Example: 35 articles give
				// pages of 20 and 15, and the second page sets nodata.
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
					// Runs after the merge whether or not rows arrived, so the dialog never stays
					// up after a finished fetch.
					loadingDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Loads a later page with no dialog. isAdding is set in the constructor, on the UI thread
	 * before start, so the very next onScroll already sees it.
	 */
	class AddGetArticleInfoListThread extends Thread {
		private Handler handler = new Handler();
		private int PageCount;
		private int Page;
		private String ChannelName;

		public AddGetArticleInfoListThread(int PageCount, int Page, String ChannelName) {
			this.PageCount = PageCount;
			this.Page = Page;
			this.ChannelName = ChannelName;
			// Cleared again only in the Runnable posted by run.
			isAdding = true;
		}

		@Override
		public void run() {
			final List<ArticleInfo> lArticleInfoList = new GetArticleInfoList(
					PageCount, Page,ChannelName).connect();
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
					if (mArticleInfoList != null&& mArticleInfoList.size() > 0) {
						mArticleInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	class GetChannelInfoListThread extends Thread {
		/**
		 * infostate and channelId are reread from the application on every inner iteration; pids
		 * is the parent of the target channel once it is found and -1 before that.
		 */
		int infostate = 0;
		int pids = -1;
		int channelId = -1;
		private Handler handler = new Handler();

		public  GetChannelInfoListThread() {
		}

		@Override
		public void run() {
			// Written from this worker thread and read later by the back button and
			// clickFirstCourseChannelListView on the UI thread.
			lCourseChannelList = new GetArticleChannelInfoList().connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					
					if (lCourseChannelList != null
							&& lCourseChannelList.size() > 0) {
						mCourseChannelList.clear();

							for (int j = 0; j < channelNames.length; j++) {
								for (int i = 0; i < lCourseChannelList.size(); i++) {
									infostate = userAllInfoApplication.getInfoState();
									channelId = userAllInfoApplication.getChannelID();

									// When infostate is 1, the list holds channels whose parent id
									// equals the parent of the channel with id getChannelID(), each once.
									if (infostate == 1) {
										if (lCourseChannelList.get(i).getChannel_id() == channelId) {
											pids = lCourseChannelList.get(i).getParent_ID();
										}
										// Siblings listed before the target channel are missed on
										// the first j pass, because pids is still -1 then; they
										// are added on later passes, and the contains check stops
										// duplicates.
										if (lCourseChannelList.get(i).getParent_ID() == pids
												&& !mCourseChannelList.contains(lCourseChannelList.get(i))) {
											mCourseChannelList.add(lCourseChannelList.get(i));
										}
									} else if (lCourseChannelList.get(i).getParent_ID() == 0) {
										if (lCourseChannelList.get(i).getChannel_name().equals(channelNames[j])) {
											mCourseChannelList.add(lCourseChannelList.get(i));
										}
									}
								}
							}
					}
					// The adapter is notified only when something is listed, so a failed or empty
					// fetch leaves the existing rows on screen.
					if (mCourseChannelList != null
							&& mCourseChannelList.size() > 0) {
						mChannelInfoAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
}
