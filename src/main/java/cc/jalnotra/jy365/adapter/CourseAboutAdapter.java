/*
 * Lists CourseAbout items in aboutcourse rows with a course name, a ratio label and a course id,
 * and fetches the user's course details when a row is clicked. Each getView call replaces the
 * shared UserCourseInfoList with a new empty list, then binds a click listener that, when a
 * network is present, starts a getCourseInfoThreads for that row's course id. The thread queries
 * GetUserCosureInfo with the user mail read through LightDBHelper and copies a non-empty result
 * into whatever list the field holds at that moment. It then posts back to the thread that ran the
 * click.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.data.CourseAbout;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseAboutAdapter extends BaseAdapter{
	
	private List<CourseAbout> mCourseAboutList;						//自定义的数据列表
	private Context mContext;											//Activity
	/**
	 * Shared by getView and every running getCourseInfoThreads; each getView assigns it a new
	 * list.
	 */
	List<UserCourseInfo> UserCourseInfoList ;
	
	/**
	 * 构造函数
	 * @param mCourseAboutList            数据
	 */
	public CourseAboutAdapter(List<CourseAbout> mCourseAboutList, Context context){
		this.mCourseAboutList = mCourseAboutList;
		mContext=context;
	}
	
	@Override
	public int getCount() {
		return mCourseAboutList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCourseAboutList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
			/**
			 * 功能描述：显示自定义的各个列表项 
			 * @param position            ListView的位置
			 * @param convertView         列表项
			 * @param parent              ListView
			 * @return                    显示的结果 
			 */
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Each bind discards the previous list, and a thread writes into whichever list
				// the field refers to when it reaches clear and addAll.
				UserCourseInfoList = new ArrayList<UserCourseInfo>();
				final CourseAbout courseAbout = mCourseAboutList.get(position);
				HolderView lHolderView;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.aboutcourse, null);
					lHolderView = new HolderView();
					lHolderView.setCourseName((TextView) convertView.findViewById(R.id.coursename));
					lHolderView.setRatio((TextView) convertView.findViewById(R.id.ratio));
					lHolderView.setCourseId((TextView) convertView.findViewById(R.id.courseid));
					lHolderView.setLayout((LinearLayout) convertView.findViewById(R.id.layout));
					convertView.setTag(lHolderView);
				} else {
					lHolderView = (HolderView)convertView.getTag();
				}
				
				if (courseAbout != null) {
					// Only rows other than position 0 get black text set here; at position 0 the
					// views keep the color they already have.
					if (position!=0) {
						lHolderView.getCourseName().setTextColor(Color.BLACK);
						lHolderView.getRatio().setTextColor(Color.BLACK);
					}
					lHolderView.getCourseName().setText(courseAbout.getCourseName());
					// The ratio label gets the fixed text 30% for every item; it is not read from
					// courseAbout.
					lHolderView.getRatio().setText("30%");
					lHolderView.getCourseId().setText(courseAbout.getCourseId());
				}
				
				// Set on each bind so the click uses the courseAbout of the row's current
				// position.
				lHolderView.getLayout().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A status above zero counts as online; otherwise only a toast is shown
						// and no thread starts.
						if (NetworkStatus.getNetWorkStatus(mContext)>0) {
							new getCourseInfoThreads(courseAbout.getCourseId()).start();
						}else{
							Toast.makeText(mContext, "当前无网络，请检查网络设置", Toast.LENGTH_SHORT).show();
						}

						
					}
					});
				return convertView;
			}
		
			/**
			 * 获取课程的详细信息
			 */
			class getCourseInfoThreads extends Thread{

				/**
				 * Built in the constructor, which runs inside onClick, so the handler binds to
				 * that thread's looper and posted work runs there.
				 */
				private Handler handler = new Handler();
				private String courseNmuber;
				
				public getCourseInfoThreads(String courseNmuber){
					this.courseNmuber = courseNmuber; 
				}
				
				@Override
				public void run() {
					List<UserCourseInfo> lusercCourseInfo =null;
					// The query runs on this worker thread, and mContext is cast to MainActivity
					// to read the user mail, so the adapter must be created with a MainActivity
					// context or the cast throws ClassCastException.
					lusercCourseInfo = new GetUserCosureInfo(LightDBHelper.getUserMail((MainActivity)mContext),courseNmuber,0).connect();
					// A null or empty result leaves the list's current contents as they are
					// instead of clearing them.
					if (lusercCourseInfo!=null&&lusercCourseInfo.size()>0) {
						UserCourseInfoList.clear();
						UserCourseInfoList.addAll(lusercCourseInfo);
					}
					// Hands control back to the handler's thread once the query has finished.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							
							if (UserCourseInfoList!=null&&UserCourseInfoList.size()>0) {
							}
						}
					});

				}
				
			}
			/**
			 * 列表项中的控件
			 */
			class HolderView implements Serializable{
				
				private static final long serialVersionUID = 8202294968497901240L;
			
				/**
				 * Row views captured once per inflated row and reused through the view tag.
				 */
				private TextView courseName;
				private TextView courseId;
				private LinearLayout layout;
				private TextView ratio;
			
				public TextView getRatio() {
					return ratio;
				}
				public void setRatio(TextView ratio) {
					this.ratio = ratio;
				}
				public LinearLayout getLayout() {
					return layout;
				}
				public void setLayout(LinearLayout layout) {
					this.layout = layout;
				}
				public TextView getCourseName() {
					return courseName;
				}
				public void setCourseName(TextView courseName) {
					this.courseName = courseName;
				}
				public TextView getCourseId() {
					return courseId;
				}
				public void setCourseId(TextView courseId) {
					this.courseId = courseId;
				}
			
			}

}
