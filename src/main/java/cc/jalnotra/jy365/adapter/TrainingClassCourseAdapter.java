/*
 * Adapter that binds a list of training-class courses to rows showing course name,
 * required/elective category, teacher, a vote icon chosen by the course's vote state, and a
 * collapsible description. Tapping a row's vote icon or comment icon starts a worker thread that
 * makes a blocking request and posts the result back through a Handler built on the thread that
 * created it, which is the UI thread here. A successful vote rewrites the vote state of matching
 * items in the shared list and calls notifyDataSetChanged so every row is redrawn from that list.
 * A successful comment request opens HtmlActivity on the URL returned by the server.
 */
package cc.jalnotra.jy365.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.HtmlActivity;
import cc.jalnotra.jy365.appinterface.CourseComments;
import cc.jalnotra.jy365.appinterface.TrainingClassCourseVote;
import cc.jalnotra.jy365.data.TrainingClassCourse;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class TrainingClassCourseAdapter extends BaseAdapter
{
	private List<TrainingClassCourse> tList;
	private Context mContext;
	private int userId;
	private int classId;
	private int position;
	/**
	 * The class id and the user id are sent with every vote and comment request from these rows.
	 */
	public TrainingClassCourseAdapter(List<TrainingClassCourse> pList, Context mContext,int classId,int userId)
	{
		this.tList = pList;
		this.mContext = mContext;
		this.classId=classId;
		this.userId=userId;
		
	}
	public int getCount()
	{
		return tList.size();
	}
	
	public Object getItem(int position)
	{
		return tList.get(position);
	}
	
	public long getItemId(int position)
	{
		return position;
	}
	
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	/**
	 * Null observers are dropped here instead of being handed to BaseAdapter.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	/**
	 * Fetches the comment page address off the UI thread, then opens it in HtmlActivity or shows a
	 * toast.
	 */
	class CourseCommentsThread extends Thread{
		JSONObject jsonObjects;
		private int clsId;
		private String userID;
		private int courseId;//课程id
		private int terId;//老师id

		/**
		 * Created in the field initializer, so it binds to the thread that constructs this object;
		 * the click listener does that on the UI thread, which is where the posted Runnable then
		 * runs.
		 */
		private Handler handlerd=new Handler();;
		
		public CourseCommentsThread(String sUserID, int clsID, int courseID,int terID) {
			clsId=clsID;
			userID=sUserID;
			courseId=courseID;
			terId = terID;
		}
		@Override
		public void run()
		{
			System.out.println("clsId:"+clsId+"courseId:"+courseId+"terId:"+terId);
			// Blocking network call, kept off the UI thread by running inside this thread.
			jsonObjects=new CourseComments(userID,clsId, courseId, terId).connect();
			handlerd.post(new Runnable()
			{@Override
            public void run()
				{
			try
			{
				if (jsonObjects.toString() != null){
					// A code of 1 means success, and "msg" then carries the page URL. Any other
					// code is shown to the user as the raw code value.
					if(Integer.parseInt(jsonObjects.get("code").toString())==1){
						if (jsonObjects.get("msg").toString()!=null){
							Intent intent=new Intent(mContext,HtmlActivity.class);
							intent.putExtra("url", jsonObjects.get("msg").toString());
							intent.putExtra("biaoshi", "课程评论");
							// Needed because mContext is a plain Context, and starting an activity
							// from outside an Activity requires a new task.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
						else{
							Toast.makeText(mContext, mContext.getString(R.string.nodata),
									Toast.LENGTH_SHORT).show();
						}
					}
					else{
						Toast.makeText(mContext, jsonObjects.get("code").toString(),
								Toast.LENGTH_SHORT).show();
					}
				}
				else{
					Toast.makeText(mContext, mContext.getString(R.string.nodata),
							Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e1)
			{
				// A missing key or a non-numeric code throws here, so the click ends with no toast
				// and no page.
				e1.printStackTrace();
			}
				}
			});
		}
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		final HolderView lHolderView;
		// Rows are recycled: a fresh row is inflated and its child views cached in a HolderView
		// tag, while a reused row only reads that tag back.
		if (view == null)
		{
			view = LayoutInflater.from(mContext).inflate(
					R.layout.trainingclasscourse_listitem, null);
			lHolderView = new HolderView();
			lHolderView.trainingclasscourseName = (TextView) view
					.findViewById(R.id.trainingclasscourseName);
			lHolderView.trainingclasscourseState = (TextView) view
					.findViewById(R.id.trainingclasscourseState);
			lHolderView.trainingclasscourseTeacher = (TextView) view
					.findViewById(R.id.trainingclasscourseTeacher);
			lHolderView.trainingclasscourseVote = (ImageView) view
					.findViewById(R.id.trainingclasscourseVote);
			lHolderView.trainingclasscourseComments = (ImageView) view
					.findViewById(R.id.trainingclasscourseComments);
			lHolderView.trainingclasscourseContent = (TextView) view
					.findViewById(R.id.trainingclasscourseContent);
			lHolderView.teacherContentLl = (LinearLayout) view.findViewById(R.id.teacherContentLl);
			lHolderView.oneLl = (LinearLayout) view.findViewById(R.id.oneLl);
			view.setTag(lHolderView);
		}
		else
		{
			lHolderView = (HolderView) view.getTag();
		}
		if (tList.size() > 0)
		{
			//将加载的内容放入其中
			lHolderView.trainingclasscourseName.setText("课程名:"+tList.get(position).getCorName());
			// State 0 means elective; every other value is shown as required.
			if (tList.get(position).getState()==0) {
				lHolderView.trainingclasscourseState.setText("分类：选修");
			}else {
				lHolderView.trainingclasscourseState.setText("分类：必修");
			}
			lHolderView.trainingclasscourseTeacher.setText("老师："+tList.get(position).getTerName());
			// Vote states: 0 can vote, 1 already voted, 2 not allowed, 3 expired. Any other value
			// falls back to the not-allowed icon.
			if (tList.get(position).getIsVote()==0){//可以投票
				lHolderView.trainingclasscourseVote.setBackgroundResource(R.drawable.ico_nowvote);
			}else if (tList.get(position).getIsVote()==1) {//已投票
				lHolderView.trainingclasscourseVote.setBackgroundResource(R.drawable.ico_voted);
			}else if (tList.get(position).getIsVote()==2) {//不可投
				lHolderView.trainingclasscourseVote.setBackgroundResource(R.drawable.no_vote);
			}else if (tList.get(position).getIsVote()==3) {//过期
				lHolderView.trainingclasscourseVote.setBackgroundResource(R.drawable.vote_over);
			}else {
				lHolderView.trainingclasscourseVote.setBackgroundResource(R.drawable.no_vote);
			}
		}
		lHolderView.trainingclasscourseContent.setText(tList.get(position).getInfo());
		// Tapping the header toggles the description between GONE and VISIBLE, with a one-second
		// alpha fade each way.
		lHolderView.oneLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (lHolderView.teacherContentLl.getVisibility()==View.GONE) {
					lHolderView.teacherContentLl.setVisibility(View.VISIBLE);
					ObjectAnimator oa = ObjectAnimator.ofFloat(
							lHolderView.teacherContentLl, "alpha", 0f, 1f);
					oa.setDuration(1000);
					oa.start();
				}else {
					lHolderView.teacherContentLl.setVisibility(View.GONE);
					ObjectAnimator oa = ObjectAnimator.ofFloat(
							lHolderView.teacherContentLl, "alpha", 1f, 0f);
					oa.setDuration(1000);
					oa.start();
				}
			}
		});
		// The listeners are set again on every bind, so a recycled view acts on the position it
		// currently shows and not on the one it was first built for.
		lHolderView.trainingclasscourseVote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only state 0 sends a request; taps on voted, blocked or expired icons do
				// nothing.
				if (tList.get(position).getIsVote()==0){//可以投票
					new nowVoteThread(String.valueOf(userId), classId, tList.get(position).getCorID(),lHolderView).start();
				}
			}
			
		});
		lHolderView.trainingclasscourseComments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new CourseCommentsThread(String.valueOf(userId), classId, 
						tList.get(position).getCorID(), tList.get(position).getTerID()).start();
			}
		});
		return view;
	}
	
	/**
	 * Sends one vote for a course, then updates the icon and the list on the UI thread.
	 */
	class nowVoteThread extends Thread {
		/**
		 * Built by the click listener on the UI thread, so the result Runnable runs there.
		 */
		private Handler handler=new Handler();
		private int clsId;
		private String userID;
		private int courseId;
		private HolderView hv;
		private JSONObject jsonObject;
		public nowVoteThread(String userID,int clsID, int courseID, HolderView hview){
			clsId=clsID;
			this.userID=userID;
			courseId=courseID;
			hv=hview;
		}
		
		@Override
		public void run()
		{
			jsonObject=new TrainingClassCourseVote(userID,clsId, courseId).connect();
			handler.post(new Runnable()
			{@Override
            public void run()
				{
					if (jsonObject.toString() != null){
						try{
							// On success the course's item is marked voted and the list redrawn, so
							// whichever row now shows it gets the voted icon.
							if(Integer.parseInt(jsonObject.get("code").toString())==1){
								hv.trainingclasscourseVote.setBackgroundResource(R.drawable.ico_voted);
								// Every item with this course id is marked voted, so
								// notifyDataSetChanged redraws each of them with the voted icon.
								for (TrainingClassCourse course : tList) {
									if (course.getCorID() == courseId) {
										course.setIsVote(1);
									}
								}
								notifyDataSetChanged();
								Toast.makeText(mContext, "投票成功！", Toast.LENGTH_SHORT)
								.show();
							}
							else{
								// On failure the server's "msg" text is shown as is.
								Toast.makeText(mContext, jsonObject.get("msg").toString(),
										Toast.LENGTH_SHORT).show();
							}
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
						}
					}
				}
			});
		}
	}
	
	/**
	 * Caches one row's child views so binding skips findViewById on recycled rows.
	 */
	class HolderView implements Serializable{
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView trainingclasscourseName;
		private TextView trainingclasscourseState;
		private TextView trainingclasscourseTeacher;
		private ImageView trainingclasscourseVote;
		private ImageView trainingclasscourseComments;
		private TextView trainingclasscourseContent;
		private LinearLayout teacherContentLl, oneLl;		
	}
	
	
}
