/*
 * Keeps the parent's channel rows and only overrides onChannelClick, so a tapped channel and its
 * position go to getmInformationFragment. The context must be a MainActivity, or the cast fails on
 * the first tap.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.data.ChannelInfo;

import java.util.List;

/**
 * 资讯的栏目列表：行同CourseChannelInfoAdapter，点中后交给InformationFragment。
 */
public class ArticleChannelInfoAdapter extends CourseChannelInfoAdapter {

	public ArticleChannelInfoAdapter(List<ChannelInfo> channelInfoList, Context context) {
		super(channelInfoList, context);
	}

	@Override
	protected void onChannelClick(ChannelInfo channelInfo, int position) {
		((MainActivity) mContext).getmInformationFragment().clickFirstCourseChannelListView(channelInfo, position);
	}
}
