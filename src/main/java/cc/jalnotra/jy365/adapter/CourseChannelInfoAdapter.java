/*
 * Shows one row per ChannelInfo with its channel name. A tap calls the overridable onChannelClick
 * with that channel and its position, which by default goes to getmCourseLibraryFragment.
 * Subclasses change only that click target.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.data.ChannelInfo;

import com.jy365.zhengzhou.R;

import java.util.List;

/**
 * 课程库的栏目列表：每行显示栏目名，点中后交给CourseLibraryFragment展开子栏目或课程。
 */
public class CourseChannelInfoAdapter extends BaseAdapter {
	/**
	 * The list is kept by reference. Caller changes appear after notifyDataSetChanged, and an
	 * index beyond the current size throws in getView.
	 */
	private List<ChannelInfo> mChannelInfoList;
	/**
	 * Protected so subclasses can reach the host. The default click handling needs it to be a
	 * MainActivity.
	 */
	protected Context mContext;

	public CourseChannelInfoAdapter(List<ChannelInfo> channelInfoList, Context context) {
		mChannelInfoList = channelInfoList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mChannelInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChannelInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflating with a null parent ignores the layout_ attributes on the row's root.
			view = LayoutInflater.from(mContext).inflate(R.layout.channelinfoadapter, null);
		}
		final ChannelInfo channelInfo = mChannelInfoList.get(position);
		((TextView) view.findViewById(R.id.typename_tv)).setText(channelInfo.getChannel_name());
		// A new listener is set on every call so a recycled row reports its current channel, not
		// an earlier one.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onChannelClick(channelInfo, position);
			}
		});
		return view;
	}

	protected void onChannelClick(ChannelInfo channelInfo, int position) {
		((MainActivity) mContext).getmCourseLibraryFragment().clickFirstCourseChannelListView(channelInfo, position);
	}
}
