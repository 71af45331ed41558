/*
 * Binds score ranking entries to three-column rows of rank, student name and value, recycling row
 * views through a HolderView stored as the tag. Each row's text comes straight from the RankInfo
 * at its position.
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
 *@description：成绩排名适配器
 */
public class ScoreRankAdapter  extends BaseAdapter{
    /**
     * Kept by reference, so changes the caller makes to the list reach getCount and getView.
     */
    private List<RankInfo> mRankInfoList;
    private Context mContext;

    public ScoreRankAdapter(List<RankInfo> pRankInfoList,Context context){
        mRankInfoList = pRankInfoList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mRankInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRankInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup vg) {
        RankInfo lRankInfo =  mRankInfoList.get(position);
        HolderView lHolderView;
        // Views are looked up once when a row is inflated; recycled rows reuse the holder from the
        // tag.
        if(view==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.scorerankadapter, null);
            lHolderView = new HolderView();
            lHolderView.setRankTv((TextView)view.findViewById(R.id.rank_tv));
            lHolderView.setStudentTv((TextView)view.findViewById(R.id.student_tv));
            lHolderView.setScoreTv((TextView)view.findViewById(R.id.score_tv));
            view.setTag(lHolderView);
        }else{
            lHolderView = (HolderView)view.getTag();
        }
        // A null entry leaves the row's views untouched, so a recycled row keeps what its previous
        // position showed.
        if(lRankInfo!=null){
        	// Appending "" makes the index a String, so setText always gets text. An int passed
        	// alone would be taken as a string resource id.
        	lHolderView.getRankTv().setText(lRankInfo.getIndex()+"");
        	// The name is trimmed of surrounding whitespace, so "  abc  " is shown as "abc".
        	lHolderView.getStudentTv().setText(lRankInfo.getName().trim());
        	lHolderView.getScoreTv().setText(lRankInfo.getValue());
        }
        
        return view;
    }


    class HolderView implements Serializable {
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView rankTv;
        private TextView studentTv;
        private TextView scoreTv;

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

		public TextView getScoreTv() {
			return scoreTv;
		}

		public void setScoreTv(TextView scoreTv) {
			this.scoreTv = scoreTv;
		}
        
    }


}
