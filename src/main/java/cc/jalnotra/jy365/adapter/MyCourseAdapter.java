/*
 * Fills a course list with one row per UserCourseInfo, showing the course name, a labelled teacher
 * name, a labelled credit value and the course end time. getView inflates a row only when none is
 * recycled, stores its views in a HolderView tag, and on later binds reads them back from that
 * tag. The end time is reformatted through DateHelper before display.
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

public class MyCourseAdapter extends BaseAdapter {
	List<UserCourseInfo> mALLUserCourseInfo;
	private Context mContext;

	public MyCourseAdapter(List<UserCourseInfo> mALLUserCourseInfo,
			Context mContext) {
		this.mALLUserCourseInfo = mALLUserCourseInfo;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mALLUserCourseInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mALLUserCourseInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads the item by position, so position must lie within the list; the list is held by
		// reference, so callers that change it must call notifyDataSetChanged.
		UserCourseInfo lUserCourseInfo = mALLUserCourseInfo.get(position);
		HolderView lHolderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mycourseadapter, null);
			lHolderView = new HolderView();

			// The HolderView is filled once per inflated row and reused for every item later bound
			// to that row.
			lHolderView
					.setCourseNameTv((TextView) convertView
							.findViewById(R.id.coursename_tv));
			lHolderView
					.setTeachernameTv((TextView) convertView
							.findViewById(R.id.teachername_tv));
			lHolderView.setTimeTv((TextView) convertView.findViewById(R.id.time_tv));
			lHolderView.setScoreTv((TextView) convertView
					.findViewById(R.id.score_tv));
			lHolderView.setArrowIv((ImageView) convertView.findViewById(R.id.arrow_iv));
			lHolderView.setLayout((RelativeLayout) convertView.findViewById(R.id.layout));
			convertView.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) convertView.getTag();
		}

		// A null entry binds nothing, leaving the recycled row's previous texts on screen.
		if (lUserCourseInfo != null) {

			lHolderView.getCourseNameTv().setText(lUserCourseInfo.getCourseName());

			// The label comes from resources, then a colon and the value, e.g. a teacher label "T"
			// and name "Li" show as "T:Li".
			lHolderView.getTeachernameTv().setText(
					mContext.getString(R.string.course_teachername)+":"+lUserCourseInfo.getTeachername());
		
			lHolderView.getScoreTv().setText(mContext.getString(R.string.course_score)+":"+lUserCourseInfo.getCourseCredit());

			// The end time is passed with source pattern yyyyMMddHHmmss and target yyyy.MM.dd, so
			// a 14-digit timestamp shows only its year, month and day separated by dots.
			String time = DateHelper.getDateText(lUserCourseInfo.getEndTime(),
					"yyyyMMddHHmmss", "yyyy.MM.dd");
			lHolderView.getTimeTv().setText(time);
		}
		return convertView;
	}

	/**
	 * Row view cache kept as the row's tag; it holds only view references, set once when the row
	 * is inflated.
	 */
	class HolderView implements Serializable {
		private static final long serialVersionUID = 8202294968497901240L;

		private RelativeLayout layout;
		private TextView TimeTv;
		private ImageView leftIv;
		private TextView courseNameTv;
		private TextView teachernameTv;
		private TextView scoreTv;
		private ImageView arrowIv;


		public RelativeLayout getLayout() {
			return layout;
		}

		public void setLayout(RelativeLayout layout) {
			this.layout = layout;
		}

		public TextView getTimeTv() {
			return TimeTv;
		}

		public void setTimeTv(TextView timeTv) {
			TimeTv = timeTv;
		}

		public ImageView getLeftIv() {
			return leftIv;
		}

		public void setLeftIv(ImageView leftIv) {
			this.leftIv = leftIv;
		}

		public TextView getCourseNameTv() {
			return courseNameTv;
		}

		public void setCourseNameTv(TextView courseNameTv) {
			this.courseNameTv = courseNameTv;
		}

		public TextView getTeachernameTv() {
			return teachernameTv;
		}

		public void setTeachernameTv(TextView teachernameTv) {
			this.teachernameTv = teachernameTv;
		}

		public TextView getScoreTv() {
			return scoreTv;
		}

		public void setScoreTv(TextView scoreTv) {
			this.scoreTv = scoreTv;
		}

		public ImageView getArrowIv() {
			return arrowIv;
		}

		public void setArrowIv(ImageView arrowIv) {
			this.arrowIv = arrowIv;
		}
	}

}
