/*
 * Binds ranking entries to rows of rank, student name and finished-courseware value, recycling row
 * views through a HolderView kept as each row's tag. getView turns each RankInfo into the row's
 * text.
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
 * 排名适配器
 */
public class StocksrankAdapter  extends BaseAdapter{
    /**
     * Held by reference, not copied; changes the caller makes reach getCount and getView.
     */
    private List<RankInfo> mRankInfoList;
    private Context mContext;

    public StocksrankAdapter(List<RankInfo> pRankInfoList,Context context){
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
        // Ids are row positions, not stable entry ids.
        return position;
    }
    @Override
    public View getView(int position, View view, ViewGroup vg) {
        RankInfo lRankInfo =  mRankInfoList.get(position);
        HolderView lHolderView;
        // Inflate and find the three text views once per new row; a recycled row brings its holder
        // back through getTag.
        if(view==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.stocksrankadapter, null);
            lHolderView = new HolderView();
            lHolderView.setRankTv((TextView)view.findViewById(R.id.rank_tv));
            lHolderView.setStudentTv((TextView)view.findViewById(R.id.student_tv));
            lHolderView.setFinishCourseWareTv((TextView)view.findViewById(R.id.finishcourseware_tv));
            view.setTag(lHolderView);
        }else{
            lHolderView = (HolderView)view.getTag();
        }
        // When the entry is null nothing is set, so a reused row keeps the previous position's
        // text.
        if(lRankInfo!=null){
        	// The index is concatenated with "" so setText receives a String and never treats the
        	// value as a resource id.
        	lHolderView.getRankTv().setText(lRankInfo.getIndex()+"");
        	// Unlike the score ranking rows, the name is shown untrimmed, with any surrounding
        	// spaces.
        	lHolderView.getStudentTv().setText(lRankInfo.getName());
        	lHolderView.getFinishCourseWareTv().setText(lRankInfo.getValue());
        	}
        
        return view;
    }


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


}
