/*
 * Fills a notice list with one row per NoticeInfo showing its title, a "来源:" source line and a
 * "时间:" line with the date part of its creation time. Rows are recycled through a HolderView
 * stored as the view tag, and addData appends further notices to the same list.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jalnotra.jy365.data.NoticeInfo;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private List<NoticeInfo> mList;
	private Context mContext;
	
	public NoticeAdapter(List<NoticeInfo> mList,
			Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the list passed to the constructor, which the adapter holds by reference; the
	 * caller must call notifyDataSetChanged for the new rows to show.
	 */
	public void addData(List<NoticeInfo> noticeList) {
		mList.addAll(noticeList);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeInfo noticeInfo=mList.get(position);
		HolderView lHolderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.notice_listitem, null);
			lHolderView = new HolderView();

			lHolderView.noticeTitleTv = (TextView) convertView.findViewById(R.id.noticeTitle);
			lHolderView.noticePersionTv = (TextView) convertView.findViewById(R.id.noticePersion);
			lHolderView.noticeTimeTv = (TextView) convertView
							.findViewById(R.id.noticeTime);
			convertView.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) convertView.getTag();
		}
		lHolderView.noticeTitleTv.setText(noticeInfo.getNoticetitle());
		lHolderView.noticePersionTv.setText("来源:"+noticeInfo.getNoticeAuthor());
		// The creation time must contain a space; only the text before the first one is shown,
		// e.g. "D T" gives "时间:D".
		lHolderView.noticeTimeTv.setText("时间:"+noticeInfo.getNoticecreatedate().
				substring(0,noticeInfo.getNoticecreatedate().indexOf(" ")));
		return convertView;
	}

	class HolderView implements Serializable {
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView noticeTitleTv;
		private TextView noticePersionTv;
		private TextView noticeTimeTv;
	}
}
