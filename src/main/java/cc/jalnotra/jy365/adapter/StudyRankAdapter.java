/*
 * Shows ranking rows, each with a rank number, a student name and a finished-courseware value
 * taken from a list of RankInfo. getView inflates studyrankadapter only for new rows, caches the
 * three TextViews in a HolderView tag, and fills them from the entry at the requested position.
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

/**
 * 内容：
 *	主要内容		1.课件排行Adapter
 *				2.保存了每一个视图的引用
 *				3.公用
 */
public class StudyRankAdapter extends BaseAdapter {
	
	/**
	 * Reference holder stored as the row's tag, so rebinding a recycled row skips findViewById.
	 */
	class HolderView implements Serializable {
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView rankTv;
		private TextView studentTv;
		private TextView finishCourseWareTv;
		
		
		public TextView getRankTv() {
			return rankTv;
		}

		public void setRankTv(TextView rankTv) {
			this.rankTv = rankTv;
		}

		public TextView getStudentTv() {
			return studentTv;
		}

		public void setStudentTv(TextView studentTv) {
			this.studentTv = studentTv;
		}

		public TextView getFinishCourseWareTv() {
			return finishCourseWareTv;
		}

		public void setFinishCourseWareTv(TextView finishCourseWareTv) {
			this.finishCourseWareTv = finishCourseWareTv;
		}
	}
			
	private List<RankInfo> mRankInfoList;
	private Context mContext;
	
	/**
	 * The list is held rather than copied, so callers that change it must call
	 * notifyDataSetChanged to redraw.
	 */
	public StudyRankAdapter(List<RankInfo>pRankInfoList,Context mContext){
		mRankInfoList=pRankInfoList;
		this.mContext=mContext;
	}
	
	@Override
	public int getCount() {
		return mRankInfoList.size();
	}

	@Override
	public Object getItem(int index) {
		return mRankInfoList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		RankInfo lRankInfo = mRankInfoList.get(index);
		HolderView lHolderView=null;
		if(view==null){
			view = LayoutInflater.from(this.mContext).inflate(R.layout.studyrankadapter, null);
			lHolderView = new HolderView();
			lHolderView.setRankTv((TextView)view.findViewById(R.id.rank_tv));
			lHolderView.setStudentTv((TextView)view.findViewById(R.id.student_tv));
			lHolderView.setFinishCourseWareTv((TextView)view.findViewById(R.id.finishcourseware_tv));
			view.setTag(lHolderView);
		}else{
			lHolderView=(HolderView)view.getTag();
		}
		// A null entry skips binding, leaving the recycled row showing its previous text.
		if(lRankInfo!=null){
			// Concatenating with "" hands setText a string form of the index rather than a number.
			lHolderView.getRankTv().setText(""+lRankInfo.getIndex());
			lHolderView.getStudentTv().setText(lRankInfo.getName());
			lHolderView.getFinishCourseWareTv().setText(lRankInfo.getValue());
		}
		return view;
	}

}
