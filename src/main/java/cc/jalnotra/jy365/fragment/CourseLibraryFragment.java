/*
 * Shows a two-level course catalog: a channel list fetched once from the network and filtered in
 * memory by parent id, and a paged list of courses for one chosen channel. initdata, run from
 * onActivityCreated, binds views that live in the host activity, wires the back button and the
 * end-of-list scroll loader, and starts GetChannelInfoListThread. Choosing a channel goes through
 * clickFirstCourseChannelListView, which either lists its children or, when it has none, falls
 * through to clickCourseChannelListView to fetch page 1. Worker threads call the network and post
 * results through a Handler built when the thread object is constructed. The flags isAdding and
 * nodata gate further page loads, and the parentid TextView holds the id the back button returns
 * to.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.activity.SearchListActivity;
import cc.jalnotra.jy365.activity.dialog.GetDialog;
import cc.jalnotra.jy365.adapter.CourseAdapter2;
import cc.jalnotra.jy365.adapter.CourseChannelInfoAdapter;
import cc.jalnotra.jy365.appinterface.GetChannelInfoList;
import cc.jalnotra.jy365.appinterface.GetCourseInfoList;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.util.ArrayList;
import java.util.List;

public class CourseLibraryFragment extends Fragment {

	private ListView mCourseChannelListView;// 课程的栏目列表
	private CourseChannelInfoAdapter mChannelInfoAdapter;// 课程栏目的列表适配器

	private Button mCourseLibraryBackBt;
	private ListView mCourseInfoListView;
	/**
	 * Backing list of mCourseAdapter; it is cleared on a new channel selection and appended to by
	 * the posted results of both course threads.
	 */
	private List<CourseInfo> mCourseInfoList;
	/**
	 * Visible subset of lCourseChannelList, rebuilt in place so mChannelInfoAdapter keeps the same
	 * list reference.
	 */
	private List<ChannelInfo> mCourseChannelList;

	private CourseAdapter2 mCourseAdapter;

	private RelativeLayout mCourseLayout_gone;
	private TextView mTypename_tv_gone;
	/**
	 * Holds the current channel's parent id as text; the back button reads it back with
	 * Integer.parseInt, so it must contain an integer string.
	 */
	private TextView parentid;
	private ImageView menuIv;
	/**
	 * Set to 1 when a channel is selected and incremented just before each extra page request.
	 */
	private int currentPage = 0;
	/**
	 * True from the AddGetCourseInfoListThread constructor until its posted result runs, so
	 * onScroll cannot start a second page load meanwhile.
	 */
	private boolean isAdding;
	/**
	 * Set when a page returns fewer than 20 courses or none, marking the last page and stopping
	 * further scroll loads.
	 */
	private boolean nodata;
	private Dialog dialog;
	ChannelInfo mChannelInfo = null;
	private UserAllInfoApplication userAllInfoApplication;
	/**
	 * Full channel list from GetChannelInfoListThread; null until that thread returns, and every
	 * filter below checks for that.
	 */
	List<ChannelInfo> lCourseChannelList = null;
	private boolean hasSubChannels = true;

	/**
	 * 初始化数据
	 * @return void
	 */
	private void initdata() {
		// A negative status skips all setup, so views and listeners are bound only in the else
		// branch.
		if (NetworkStatus.getNetWorkStatus(getActivity()) < 0) {
			Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
		} else {
			getActivity().findViewById(R.id.searchIv).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.searchIv).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(getActivity(), SearchListActivity.class);
					i.putExtra("isFlag", 0);
					startActivity(i);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			getActivity().findViewById(R.id.commonTitle_tv).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.pxRl).setVisibility(View.GONE);
			// Loading dialog shown by the constructors of the two first-load threads and dismissed
			// in their posted results.
			dialog = new GetDialog().getLoginDialog(getActivity(), getString(R.string.nowmessage));
			menuIv = (ImageView) getActivity().findViewById(R.id.menuIv);
			userAllInfoApplication = (UserAllInfoApplication) getActivity().getApplication();
			userAllInfoApplication.isQingqiu = false;
			mCourseLibraryBackBt = (Button) getActivity().findViewById(R.id.courselibaraybackhome_bt);
			mCourseChannelListView = (ListView) getActivity().findViewById(R.id.courselibaraychannel_listview);
			mCourseChannelList = new ArrayList<ChannelInfo>();
			mChannelInfoAdapter = new CourseChannelInfoAdapter(mCourseChannelList, getActivity());
			mCourseChannelListView.setCacheColorHint(Color.TRANSPARENT);
			mCourseChannelListView.setAdapter(mChannelInfoAdapter);
			mCourseInfoListView = (ListView) getActivity().findViewById(R.id.courseinfoList_listview);
			mCourseInfoList = new ArrayList<CourseInfo>();
			mCourseAdapter = new CourseAdapter2(mCourseInfoList, getActivity());
			mCourseInfoListView.setAdapter(mCourseAdapter);
			mCourseInfoListView.setCacheColorHint(Color.TRANSPARENT);

			mCourseLayout_gone = (RelativeLayout) getActivity().findViewById(R.id.courselayout_gone);
			mTypename_tv_gone = (TextView) getActivity().findViewById(R.id.typename_tv_gone);
			parentid = (TextView) getActivity().findViewById(R.id.parentid);
			mCourseInfoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// Fires when the last row is visible, e.g. firstVisible 15 + visible 5 ==
					// total 20 requests page 2; firstVisibleItem > 0 keeps a list that fits on one
					// screen from triggering it.
					if (firstVisibleItem + visibleItemCount == totalItemCount && firstVisibleItem > 0
							&& visibleItemCount > 0 && totalItemCount > 0 && isAdding == false && nodata == false) {
						// The page is advanced only when the next page is requested.
						if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
							if (mChannelInfo != null && mChannelInfo.getChannel_name() != null) {
								currentPage++;
								new AddGetCourseInfoListThread(mChannelInfo.getChannel_name(), 20, currentPage, "")
										.start();
							}
						} else {
							Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});

			mCourseLibraryBackBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back navigation moves up one level: list the children of parentId, then make
					// parentId's own parent the next target.
					int parentId = Integer.parseInt(parentid.getText().toString());
					// hasSubChannels is false when a channel without children jumped straight to its
					// course list, which hid the channel list. It must be shown again here.
					if (hasSubChannels != true) {
						mCourseChannelListView.setVisibility(View.VISIBLE);
					}
					// Rebuilt as the children of parentId, which are the siblings of the channel
					// being left.
					mCourseChannelList.clear();
					if (lCourseChannelList != null) {
						for (int i = 0; i < lCourseChannelList.size(); i++) {
							if (lCourseChannelList.get(i).getParent_ID() == parentId) {
								mCourseChannelList.add(lCourseChannelList.get(i));
							}
						}
						// Finds the parent channel to show its name and move parentid one level
						// up. Example: channel 12 under 5 under 0; back lists 5's children and
						// sets parentid to "0"; the next back lists top-level channels and hides
						// the header and back button.
						for (int i = 0; i < lCourseChannelList.size(); i++) {
							if (lCourseChannelList.get(i).getChannel_id() == parentId) {
								mTypename_tv_gone.setText(lCourseChannelList.get(i).getChannel_name());
								parentid.setText("" + lCourseChannelList.get(i).getParent_ID());
							} else if (parentId == 0) {
								mCourseLayout_gone.setVisibility(View.GONE);
								mCourseLibraryBackBt.setVisibility(View.GONE);
								menuIv.setVisibility(View.VISIBLE);
							}
						}
					}
					mCourseLayout_gone.setVisibility(View.GONE);
					mChannelInfoAdapter.notifyDataSetChanged();
				}

			});

			if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
				new GetChannelInfoListThread().start();
			} else {
				Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Entry point for a channel tap: shows the channel's children if it has any, otherwise opens
	 * its course list directly and records that the channel list was skipped.
	 */
	public void clickFirstCourseChannelListView(ChannelInfo channelInfo, int position) {
		mCourseLayout_gone.setVisibility(View.GONE);
		mChannelInfo = channelInfo;
		mCourseChannelList.clear();
		if (lCourseChannelList != null) {
			for (ChannelInfo lChannelInfo : lCourseChannelList) {
				if (lChannelInfo.getParent_ID() == channelInfo.getChannel_id()) {
					mCourseChannelList.add(lChannelInfo);
				}
			}
		}
		menuIv.setVisibility(View.GONE);
		mCourseLibraryBackBt.setVisibility(View.VISIBLE);
		mTypename_tv_gone.setText(channelInfo.getChannel_name());
		// Stores this channel's parent so the back button can return to the level it was chosen
		// from.
		parentid.setText("" + channelInfo.getParent_ID());
		// No children means this channel holds courses, so the course list is opened instead of an
		// empty channel level.
		if (mCourseChannelList == null || mCourseChannelList.size() == 0) {
			hasSubChannels = false;
			mCourseLayout_gone.setVisibility(View.VISIBLE);
			// 点击课程的栏目名称列表
			clickCourseChannelListView(channelInfo, position);
		} else {
			hasSubChannels = true;
		}
		mChannelInfoAdapter.notifyDataSetChanged();
	}

	/**
	 * Starts a fresh course listing for the channel: resets paging state and flags, swaps the
	 * channel list for the course list, clears old courses, and loads page 1 with 20 items.
	 */
	public void clickCourseChannelListView(ChannelInfo channelInfo, int position) {
		mChannelInfo = channelInfo;
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			currentPage = 1;
			isAdding = false;
			nodata = false;
			mCourseChannelListView.setVisibility(View.GONE);
			mCourseInfoListView.setVisibility(View.VISIBLE);
			menuIv.setVisibility(View.GONE);
			mCourseLibraryBackBt.setVisibility(View.VISIBLE);
			mCourseLayout_gone.setVisibility(View.VISIBLE);
			mTypename_tv_gone.setText(channelInfo.getChannel_name());
			parentid.setText("" + channelInfo.getParent_ID());
			// Cleared before the fetch so the posted result of GetCourseInfoListThread appends to
			// an empty list.
			mCourseInfoList.clear();
			new GetCourseInfoListThread(channelInfo.getChannel_name(), 20, currentPage).start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.courselibraryfragment, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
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
		// The loading dialog is dismissed only when the network status is not negative.
		if (NetworkStatus.getNetWorkStatus(getActivity()) < 0) {
		} else {
			if (dialog != null)
				dialog.dismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Loads one further page of courses for infinite scrolling and appends it to mCourseInfoList
	 * on the UI thread.
	 */
	class AddGetCourseInfoListThread extends Thread {
		private int PageCount;
		private int Page;
		private Handler handler = new Handler();
		private String channelname;
		private String Keyword;

		public AddGetCourseInfoListThread(String channelname, int PageCount, int Page, String Keyword) {
			super();
			this.channelname = channelname;
			this.PageCount = PageCount;
			this.Page = Page;
			this.Keyword = Keyword;
			// Set here rather than in run so the flag is already true on the UI thread before the
			// thread starts.
			isAdding = true;
		}

		@Override
		public void run() {
			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList(channelname, PageCount, Page,
					LightDBHelper.getUserMail(getActivity()), 0, "").connect();
			// 期间已切换到其他栏目时丢弃本页
			if (!channelname.equals(mChannelInfo.getChannel_name())) {
				return;
			}
			// Fewer than 20 items marks the last page, e.g. 13 courses sets nodata; a null or
			// empty result does the same.
			if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
				if (lCourseInfoList.size() < 20) {
					nodata = true;
				}
			} else {
				nodata = true;
			}

			// Adapter data and flags are changed only inside the posted runnable, on the Handler's
			// thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (lCourseInfoList != null)
						mCourseInfoList.addAll(lCourseInfoList);
					isAdding = false;
					if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
						mCourseAdapter.notifyDataSetChanged();
					} else {
						// Shown only when the whole list is still empty after appending, not
						// merely when this page was empty.
						Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * Loads the first page for a newly selected channel behind the loading dialog shown in its
	 * constructor.
	 */
	class GetCourseInfoListThread extends Thread {

		private int PageCount;
		private int Page;
		private Handler handler = new Handler();
		private String channelname;

		public GetCourseInfoListThread(String channelname, int PageCount, int Page) {
			super();
			this.channelname = channelname;
			this.PageCount = PageCount;
			this.Page = Page;
			dialog.show();
		}

		@Override
		public void run() {
			final List<CourseInfo> lCourseInfoList = new GetCourseInfoList(channelname, PageCount, Page,
					LightDBHelper.getUserMail(getActivity()), 0, "").connect();
			// Same last-page rule as the scroll loader: fewer than 20 or no items sets nodata.
			if (lCourseInfoList != null && lCourseInfoList.size() > 0) {
				if (lCourseInfoList.size() < 20) {
					nodata = true;
				}
			} else {
				nodata = true;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (lCourseInfoList != null)
						mCourseInfoList.addAll(lCourseInfoList);
					isAdding = false;
					if (mCourseInfoList != null && mCourseInfoList.size() > 0) {
						mCourseAdapter.notifyDataSetChanged();
					}
					// Dismissed on every result, including a null or empty one, so the dialog does
					// not stay up.
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Fetches all channels once, builds the starting channel level from application state, then
	 * opens a channel handed over by MainActivity if there is one.
	 */
	class GetChannelInfoListThread extends Thread {

		private Handler handler = new Handler();
		int infostate = 0;
		int pids = -1;
		int channelId = -1;

		public GetChannelInfoListThread() {
			dialog.show();
		}

		@Override
		public void run() {
			// Assigned on the worker thread; all reads of it that follow happen in the posted
			// runnable or in later UI callbacks.
			lCourseChannelList = new GetChannelInfoList().connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (lCourseChannelList != null && lCourseChannelList.size() > 0) {
						mCourseChannelList.clear();
						for (ChannelInfo lChannelInfo : lCourseChannelList) {
							// First pass finds the parent id of the application's chosen channel,
							// so the sibling filter below has it before it meets any entry.
							if (lChannelInfo.getChannel_id() == userAllInfoApplication.getChannelID()) {
								pids = lChannelInfo.getParent_ID();
							}
						}
						for (ChannelInfo lChannelInfo : lCourseChannelList) {
							infostate = userAllInfoApplication.getInfoState();
							channelId = userAllInfoApplication.getChannelID();
							// With infostate 1, only siblings of the application's chosen channel
							// are listed; pids, its parent id, is found before this loop.
							if (infostate == 1) {
								if (lChannelInfo.getChannel_id() == channelId) {
									pids = lChannelInfo.getParent_ID();
								}
								if (lChannelInfo.getParent_ID() == pids) {
									mCourseChannelList.add(lChannelInfo);
								}
							} else {
								// Without infostate 1 only top-level channels, those with parent
								// id 0, are listed.
								if (lChannelInfo.getParent_ID() == 0) {
									mCourseChannelList.add(lChannelInfo);

								}
							}

						}
					}

					// Notified only when something was added; a failed fetch leaves the adapter
					// untouched.
					if (mCourseChannelList != null && mCourseChannelList.size() > 0) {
						mChannelInfoAdapter.notifyDataSetChanged();
					}
					// MainActivity can hand over a channel to open once the channel list is known.
					if (((MainActivity) getActivity()).getChannelInfo() != null) {
						clickFirstCourseChannelListView(((MainActivity) getActivity()).getChannelInfo(),
								((MainActivity) getActivity()).getChannelPos());
					}
					// Dismissed after any handed-over channel has been opened; a channel without
					// children starts its own course load, which shows this same dialog again.
					dialog.dismiss();
				}
			});
		}
	}
}
