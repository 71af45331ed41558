/*
 * Shows a courseware ranking in which each RankInfo becomes a row of rank, student name and
 * finished count. getView inflates a row only when none is recycled and keeps its text views in a
 * HolderView stored as the view's tag. A recycled row has its texts replaced from the new entry.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.jalnotra.jy365.data.RankInfo;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

/**
 * 课件排行适配器
 */
public class CoursewareRankAdapter extends BaseAdapter
{
	private List<RankInfo> mRankInfoList;
	private Context mContext;

	public CoursewareRankAdapter(List<RankInfo> pRankInfoList, Context pContext)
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
		// The layout is inflated and looked up only for a new row; otherwise the tagged holder is
		// reused.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.coursewarerankadapter, null);

			lHolderView = new HolderView();
			lHolderView.setRankTv((TextView) convertView.findViewById(R.id.rank_tv));
			lHolderView.setStudentTv((TextView) convertView.findViewById(R.id.student_tv));
			lHolderView.setFinishCourseWareTv((TextView) convertView.findViewById(R.id.finishcourseware_tv));

			convertView.setTag(lHolderView);
		}
		else
			lHolderView = (HolderView) convertView.getTag();
		// A null entry leaves the recycled row's previous texts in place.
		if (lRankInfo != null)
		{
			// Appending an empty string makes the index a String, so setText shows it as text
			// whatever type getIndex returns.
			lHolderView.getRankTv().setText(lRankInfo.getIndex() + "");
			lHolderView.getStudentTv().setText(lRankInfo.getName());
			lHolderView.getFinishCourseWareTv().setText(lRankInfo.getValue());
		}
		return convertView;
	}

	/**
	 * Caches a row's text views; the layout field has accessors but getView never sets it.
	 */
	class HolderView implements Serializable
	{
		private static final long serialVersionUID = 8202294968497901240L;

		private TextView rankTv;
		private TextView studentTv;
		private TextView finishCourseWareTv;
		private LinearLayout layout;

		public TextView getRankTv()
		{
			return rankTv;
		}

		public void setRankTv(TextView rankTv)
		{
			this.rankTv = rankTv;
		}

		public TextView getStudentTv()
		{
			return studentTv;
		}

		public void setStudentTv(TextView studentTv)
		{
			this.studentTv = studentTv;
		}

		public TextView getFinishCourseWareTv()
		{
			return finishCourseWareTv;
		}

		public void setFinishCourseWareTv(TextView finishCourseWareTv)
		{
			this.finishCourseWareTv = finishCourseWareTv;
		}

		public LinearLayout getLayout()
		{
			return layout;
		}

		public void setLayout(LinearLayout layout)
		{
			this.layout = layout;
		}

	}
}
