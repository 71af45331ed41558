/*
 * Shows a ranking list in which each RankInfo becomes a row of three texts: its name, its index
 * and its value. getView inflates a row only when none is recycled and keeps the row's text views
 * in a HolderView stored as the view's tag.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jalnotra.jy365.data.RankInfo;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

public class CourserankAdapter extends BaseAdapter
{
	private List<RankInfo> mRankInfoList;
	private Context mContext;

	public CourserankAdapter(List<RankInfo> pRankInfoList, Context pContext)
	{
		mRankInfoList = pRankInfoList;
		mContext = pContext;
	}

	public int getCount()
	{
		return mRankInfoList.size();
	}

	public Object getItem(int position)
	{
		return mRankInfoList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		RankInfo lRankInfo = mRankInfoList.get(position);
		HolderView lHolderView;
		// A new row is inflated and its views are looked up once; a recycled row reuses the holder
		// from its tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.courserankadapter, null);

			lHolderView = new HolderView();
			lHolderView.setCoursewareNameTv((TextView) convertView.findViewById(R.id.courserankname_tv));
			lHolderView.setCoursewareRankTv((TextView) convertView.findViewById(R.id.courserank_tv));
			lHolderView.setCoursewareCountTv((TextView) convertView.findViewById(R.id.courserankcount_tv));

			convertView.setTag(lHolderView);
		}
		else
			lHolderView = (HolderView) convertView.getTag();
		// A null entry leaves the row's texts as they were.
		if (lRankInfo != null)
		{
			// The courserank_tv view gets the name. A name over 30 characters is cut to its first
			// 31 characters plus an ellipsis, so a 40-character name shows 31 characters and
			// "...".
			lHolderView.getCoursewareRankTv().setText(lRankInfo.getName().length()>30?lRankInfo.getName().substring(0,31)+"...":lRankInfo.getName());
			// The courserankname_tv view gets the index; appending an empty string passes setText
			// a String whatever type getIndex returns.
			lHolderView.getCoursewareNameTv().setText(lRankInfo.getIndex() + "");
			lHolderView.getCoursewareCountTv().setText(lRankInfo.getValue());
		}
		return convertView;
	}

	/**
	 * Caches the three text views of a row, so findViewById runs once per inflated view.
	 */
	class HolderView implements Serializable
	{
		private static final long serialVersionUID = 8202294968497901240L;

		private TextView coursewareNameTv;
		private TextView coursewareRankTv;
		private TextView coursewareCountTv;

		public TextView getCoursewareNameTv()
		{
			return coursewareNameTv;
		}

		public void setCoursewareNameTv(TextView coursewareNameTv)
		{
			this.coursewareNameTv = coursewareNameTv;
		}

		public TextView getCoursewareRankTv()
		{
			return coursewareRankTv;
		}

		public void setCoursewareRankTv(TextView coursewareRankTv)
		{
			this.coursewareRankTv = coursewareRankTv;
		}

		public TextView getCoursewareCountTv()
		{
			return coursewareCountTv;
		}

		public void setCoursewareCountTv(TextView coursewareCountTv)
		{
			this.coursewareCountTv = coursewareCountTv;
		}

	}
}
