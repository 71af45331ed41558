/*
 * Lists search results as course rows with name, teacher, credit hours, selection state and
 * creation date. Tapping a row starts getCourseInfoThreads when a network is available. That
 * thread fetches the user's record for the row's course number in the background and stores it in
 * UserCourseInfoList. It then posts back to the main thread to open the course through toPlayPage.
 * The user name comes from the UserAllInfoApplication fetched in the constructor, and mContext
 * must be a SearchListActivity for the navigation step.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.SearchListActivity;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.util.DateHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：搜索课程列表适配器
 */
public class SearchListAdapter extends BaseAdapter {
    private List<CourseInfo> mCourseInfoList;
    private Context mContext;
    /**
     * Taken from mContext's application context, so that application must be a
     * UserAllInfoApplication or the constructor's cast fails.
     */
    private UserAllInfoApplication userAllInfoApplication;
    /**
     * Shared between getView and the lookup threads. getView points it at a new empty list on
     * every call, and a thread clears and fills whichever list it points to when that thread runs.
     */
    List<UserCourseInfo> UserCourseInfoList;
    public SearchListAdapter(List<CourseInfo> pTaskList, Context context) {
        mCourseInfoList = pTaskList;
        mContext = context;
        userAllInfoApplication = (UserAllInfoApplication) mContext.getApplicationContext();
    }

    @Override
    public int getCount() {
        return mCourseInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup vg) {
    	 UserCourseInfoList = new ArrayList<UserCourseInfo>();
        final CourseInfo lCourseInfo = mCourseInfoList.get(position);
        HolderView lHolderView;
        // Inflate and look up views only for a new row; recycled rows reuse the holder from the
        // tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.courseadapter2, null);
            lHolderView = new HolderView();
            lHolderView.setCourseNameTv((TextView) view.findViewById(R.id.coursename_tv));
            lHolderView.setTeachernameTv((TextView) view.findViewById(R.id.teachername_tv));
            lHolderView.setScoreTv((TextView) view.findViewById(R.id.score_tv));
            lHolderView.setTimeTv((TextView) view.findViewById(R.id.time_tv));
            lHolderView.setArrowIv((ImageView) view.findViewById(R.id.arrow_iv));
            lHolderView.setStates((TextView) view.findViewById(R.id.states));
            lHolderView.setLayout((RelativeLayout) view.findViewById(R.id.layout));
            view.setTag(lHolderView);
        } else {
            lHolderView = (HolderView) view.getTag();
        }
        //添加条目的单击事件
        lHolderView.getLayout().setOnClickListener(new View.OnClickListener() {
			
			// Replaced on each bind, so the click uses this position's course number, not the one
			// a recycled row showed before.
			@Override
			public void onClick(View v) {
				// A status above 0 starts the lookup; otherwise only a toast is shown and nothing
				// is fetched.
				if (NetworkStatus.getNetWorkStatus(mContext)>0) {
					new getCourseInfoThreads(lCourseInfo.getCourse_Number()).start();
				}else{
					Toast.makeText(mContext, "当前无网络，请检查网络设置", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
        //判断对象是否为空
        if (lCourseInfo != null) {
            lHolderView.getCourseNameTv().setText(lCourseInfo.getCourse_Name());
            // Labels come from string resources and are joined to the value with a colon, giving
            // "label:value" text.
            lHolderView.getTeachernameTv().setText(mContext.getString(R.string.course_teachername)+":"+lCourseInfo.getTeachername());
            lHolderView.getScoreTv().setText(mContext.getString(R.string.course_score)+":"+lCourseInfo.getCredit_hour());
            lHolderView.getStates().setText(lCourseInfo.getSelectIdentifier());
            // Dashes in the stored date become slashes so it fits the parse pattern yyyy/MM/dd
            // HH:mm:ss. It is shown as yyyy.MM.dd, which drops the time part.
            String time = DateHelper.getDateText(lCourseInfo.getCourse_CreateDate().replace("-", "/"), "yyyy/MM/dd HH:mm:ss", "yyyy.MM.dd");
            lHolderView.getTimeTv().setText(time);

        }

        return view;
    }

    /** Opens the course page through the host screen; CourseAdapter2 hands it to MainActivity. */
    protected void toPlayPage(String courseNumber) {
        ((SearchListActivity) mContext).toPlayPagee(courseNumber);
    }

    class HolderView implements Serializable {
        private static final long serialVersionUID = 8202294968497901240L;
        private RelativeLayout layout;
        private TextView TimeTv;
        private TextView courseNameTv;
        private TextView teachernameTv;
        private TextView scoreTv;
        private TextView states;
        private ImageView arrowIv;

        public TextView getStates() {
            return states;
        }

        public void setStates(TextView states) {
            this.states = states;
        }

        public RelativeLayout getLayout() {
            return layout;
        }

        public void setLayout(RelativeLayout layout) {
            this.layout = layout;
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

        public TextView getTimeTv() {
            return TimeTv;
        }

        public void setTimeTv(TextView timeTv) {
            TimeTv = timeTv;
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
    /**
     * Fetches the user's record for one course number off the UI thread. It then opens that course
     * through toPlayPage.
     */
    class getCourseInfoThreads extends Thread {
        /**
         * The page asked of GetUserCosureInfo: the first, 0.
         */
        protected static final int FIRST_PAGE = 0;
		private String courseNmuber;

		public getCourseInfoThreads(String course_Number) {
			this.courseNmuber=course_Number;
		}
		/**
		 * Built while onClick creates the thread, so it is tied to the main thread's looper and
		 * the posted callback runs there.
		 */
		private Handler handler = new Handler();
        @Override
        public void run() {
        	// Blocking lookup on this worker thread, using the application's completeUserName and
        	// the tapped course number.
        	List<UserCourseInfo> lusercCourseInfo = new GetUserCosureInfo(userAllInfoApplication.completeUserName,courseNmuber,FIRST_PAGE).connect();
        	// The list holds only this lookup's result; on null or empty it stays empty and the
        	// callback navigates nowhere.
        	UserCourseInfoList.clear();
        	if (lusercCourseInfo!=null&&lusercCourseInfo.size()>0) {
        		UserCourseInfoList.addAll(lusercCourseInfo);
			}
        	handler.post(new Runnable() {
       		 
		    @Override
		    public void run() {
		    	// Only the first record is used, and toPlayPage receives that record's course
		    	// number rather than the number that was tapped.
		    	if (UserCourseInfoList!=null&&UserCourseInfoList.size()>0) {
		    		//跳转到课程详情界面
		    		toPlayPage(UserCourseInfoList.get(0).getCourseNumber());
				}
		    	
		    }
        	});
        
	}

}
}
