/*
 * Adapter that shows a list of user course records as rows with course name, teacher, credit and
 * end time. Each row caches its child views in a HolderView kept as the view's tag, so a recycled
 * row is only rebound, not searched again. Labels for the teacher and credit fields come from
 * string resources and are joined to the value with a colon.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.util.DateHelper;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

public class UnfinishCourseAdapter extends BaseAdapter
{
	private List<UserCourseInfo> mUserCourseInfoList;
	private Context mContext;
	
	/**
	 * The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
	 */
	public UnfinishCourseAdapter(List<UserCourseInfo> pTaskList,Context pContext)
	{
		super();
		this.mUserCourseInfoList=pTaskList;
		this.mContext=pContext;
	}
	@Override
	public int getCount()
	{
		return mUserCourseInfoList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mUserCourseInfoList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Holds one row's child views and is stored as that row's tag.
	 */
	class HolderView implements Serializable
	{
		private static final long serialVersionUID = 8202294968497901240L;
		private RelativeLayout layout;
		

		private TextView courseNameTv;
		private TextView teachernameTv;
		private TextView TimeTv;
		private TextView scoreTv;
		private ImageView arrowIv;
		
		public RelativeLayout getLayout()
		{
			return layout;
		}
		public void setLayout(RelativeLayout layout)
		{
			this.layout = layout;
		}
		public TextView getCourseNameTv()
		{
			return courseNameTv;
		}
		public void setCourseNameTv(TextView courseNameTv)
		{
			this.courseNameTv = courseNameTv;
		}
		public TextView getTeachernameTv()
		{
			return teachernameTv;
		}
		public void setTeachernameTv(TextView teachernameTv)
		{
			this.teachernameTv = teachernameTv;
		}
		public TextView getTimeTv()
		{
			return TimeTv;
		}
		public void setTimeTv(TextView timeTv)
		{
			TimeTv = timeTv;
		}
		public TextView getScoreTv()
		{
			return scoreTv;
		}
		public void setScoreTv(TextView scoreTv)
		{
			this.scoreTv = scoreTv;
		}
		public ImageView getArrowIv()
		{
			return arrowIv;
		}
		public void setArrowIv(ImageView arrowIv)
		{
			this.arrowIv = arrowIv;
		}
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// The item is read before the view is prepared, so an out-of-range position throws before
		// anything is inflated.
		UserCourseInfo lUserCourseInfo=mUserCourseInfoList.get(position);
		HolderView lHolderView=null;
		if(view == null)
		{
			view=LayoutInflater.from(mContext).inflate(
					R.layout.unfinishcourseadapter, null);
			lHolderView = new HolderView();
		
			lHolderView.setCourseNameTv((TextView) view.findViewById(R.id.coursename_tv));
			lHolderView.setTeachernameTv((TextView) view.findViewById(R.id.teachername_tv));
			lHolderView.setScoreTv((TextView) view.findViewById(R.id.score_tv));
			lHolderView.setTimeTv((TextView) view.findViewById(R.id.time_tv));
			lHolderView.setArrowIv((ImageView) view.findViewById(R.id.arrow_iv));
			lHolderView.setLayout((RelativeLayout) view.findViewById(R.id.layout));
			
			view.setTag(lHolderView);
		}
		else
		{
			lHolderView = (HolderView) view.getTag();
		}
		
		// For a null item nothing is set, so a recycled row keeps the text of the item it showed
		// last.
		if(lUserCourseInfo!=null){
			
			lHolderView.getCourseNameTv().setText(lUserCourseInfo.getCourseName());
			lHolderView.getTeachernameTv().setText(mContext.getString(R.string.course_teachername)+":"+lUserCourseInfo.getTeachername());
			lHolderView.getScoreTv().setText(mContext.getString(R.string.course_score)+":"+lUserCourseInfo.getCourseCredit());
			
			
			// The end time is expected as a yyyyMMddHHmmss string and shown as yyyy.MM.dd with the
			// time of day dropped.
			String time= DateHelper.getDateText(lUserCourseInfo.getEndTime(), "yyyyMMddHHmmss", "yyyy.MM.dd");
			lHolderView.getTimeTv().setText(time);
			
			
		}
		
		return view;
	}
}
