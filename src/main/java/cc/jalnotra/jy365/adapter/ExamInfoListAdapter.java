/*
 * Lists exams as rows showing each exam's title and highest score. getView reuses recycled rows
 * through a HolderView tag and puts a placeholder title on any null entry.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jalnotra.jy365.data.ExamInfo;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

public class ExamInfoListAdapter extends BaseAdapter
{
	private List<ExamInfo> mExamInfoList;
	private Context mContext;

	public ExamInfoListAdapter(List<ExamInfo> pList, Context pContext)
	{
		mExamInfoList = pList;
		mContext = pContext;
	}

	public int getCount()
	{
		return mExamInfoList.size();
	}

	public Object getItem(int position)
	{
		return mExamInfoList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ExamInfo examInfos = mExamInfoList.get(position);
		HolderView lHolderView;
		if (convertView == null)
		{
			// A row is inflated only when none is recycled, and its two text views are stored on
			// the holder.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.examfragment_listitem, null);
			lHolderView = new HolderView();
			lHolderView.titleTv = (TextView) convertView.findViewById(R.id.examInfolistTv);
			lHolderView.zuigaofenTv = (TextView) convertView.findViewById(R.id.zuigaofenTv);
			convertView.setTag(lHolderView);
		}
		else
			lHolderView = (HolderView) convertView.getTag();
		if (examInfos != null)
		{
			lHolderView.titleTv.setText(examInfos.getExamTitle());
			// The highest score is shown after a fixed label.
			lHolderView.zuigaofenTv.setText("最高分:" + examInfos.getHighscore());
		}
		else
			lHolderView.titleTv.setText("暂无数据");
		return convertView;
	}

	/**
	 * Holds the title and score views of a row.
	 */
	class HolderView implements Serializable
	{
		private static final long serialVersionUID = 8202294968497901240L;

		private TextView titleTv;
		private TextView zuigaofenTv;
	}
}
