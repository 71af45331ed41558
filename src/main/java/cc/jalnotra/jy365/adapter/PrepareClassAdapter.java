/*
 * Binds course-vote entries to list rows, recycling row views through a HolderView stored as the
 * view tag. Each row shows course name, teacher and description, toggles the description panel on
 * tap, and shows a vote icon picked from the entry's isVote. Tapping the icon on an entry still
 * open for voting starts PrepareClassVoteThread. That thread calls PrepareClassVote off the main
 * thread and reports back through a Handler.
 */
package cc.jalnotra.jy365.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.appinterface.PrepareClassVote;
import cc.jalnotra.jy365.data.CourseVote;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 *备课投票适配器
 */
public class PrepareClassAdapter extends BaseAdapter {
	//定义全局变量
	private List<CourseVote> tList;
	private Context mContext;
	/**
	 * Sent as the voter's id with every vote; the adapter never changes it.
	 */
	private String userId;

	public PrepareClassAdapter(List<CourseVote> pList, Context context,String userId) {
		tList = pList;
		this.mContext = context;
		this.userId=userId;
	}

	@Override
	public int getCount() {
		return tList.size();
	}

	@Override
	public Object getItem(int position) {
		return tList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int position;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup vg) {
		final HolderView lHolderView;
		// A null view means a fresh row: inflate it, look up its six views once and store the
		// holder as the tag, so later calls for recycled rows skip findViewById.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.prepareclass_listitem, null);
			lHolderView = new HolderView();
			lHolderView.prepareclassNameTv = (TextView) view.findViewById(R.id.prepareclassNameTv);
			lHolderView.prepareclassTeacherTv = (TextView) view.findViewById(R.id.prepareclassTeacherTv);
			lHolderView.prepareclassTeacherContentTv = (TextView) view.findViewById(R.id.prepareclassTeacherContentTv);
			lHolderView.prepareclassVoteIv = (ImageView) view.findViewById(R.id.prepareclassVoteIv);
			lHolderView.prepareLl =(LinearLayout) view.findViewById(R.id.prepareLl);
			lHolderView.teacherContentLl =(LinearLayout) view.findViewById(R.id.teacherContentLl);
			view.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) view.getTag();
		}
		if(tList.size()>0){
			lHolderView.prepareclassNameTv.setText(tList.get(position).getCorName());
			lHolderView.prepareclassTeacherTv.setText(tList.get(position).getTerName());
			lHolderView.prepareclassTeacherContentTv.setText(tList.get(position).getInfo());
			// isVote picks the icon: 0 is open, 1 already voted, 3 voting closed. Any other value
			// clears the background, so a recycled row shows no stale icon.
			if(tList.get(position).getIsVote()==0){
				lHolderView.prepareclassVoteIv.setBackgroundResource(R.drawable.ico_nowvote);
			}else if(tList.get(position).getIsVote()==1){
				lHolderView.prepareclassVoteIv.setBackgroundResource(R.drawable.ico_voted);
			}else if(tList.get(position).getIsVote()==3){
				lHolderView.prepareclassVoteIv.setBackgroundResource(R.drawable.vote_over);
			}else{
				lHolderView.prepareclassVoteIv.setBackgroundDrawable(null);
			}
		}
		//设置点击课件条目后的动画效果(动画都一个样)
		lHolderView.prepareLl.setOnClickListener(new View.OnClickListener() {
			// Set on every bind, so a recycled row drops the listener of the position it showed
			// before.
			@Override
			public void onClick(View view) {
				if(lHolderView.teacherContentLl.getVisibility()==View.GONE){
					lHolderView.teacherContentLl.setVisibility(View.VISIBLE);
					ObjectAnimator oa=ObjectAnimator.ofFloat(lHolderView.teacherContentLl,"alpha",0.0f,1f);
					oa.setDuration(1000);
					oa.start();
				}else {
					lHolderView.teacherContentLl.setVisibility(View.GONE);

					ObjectAnimator oa=ObjectAnimator.ofFloat(lHolderView.teacherContentLl,"alpha",1f,0.0f);
					oa.setDuration(1000);
					oa.start();
				}

			}
		});
		//给投票按钮添加单击事件
		lHolderView.prepareclassVoteIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A vote result changes only the lHolderView's views. tList is left as it was, so the
				// next bind of this row draws icon and click behaviour from the list's isVote
				// again.
				if(tList.get(position).getIsVote()==0){
					//开始执行投票操作
					new PrepareClassVoteThread(userId, tList.get(position).getCorID()
							,lHolderView).start();
				}

			}
		});

		return view;
	}

	class HolderView implements Serializable {
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView prepareclassNameTv;
		private TextView prepareclassTeacherTv;
		private  TextView prepareclassTeacherContentTv;
	    private ImageView prepareclassVoteIv;
		private LinearLayout prepareLl,teacherContentLl;
	}
	//备课投票的网络请求线程
	class PrepareClassVoteThread extends Thread{
		private int corId;
		private String userID;
		/**
		 * The holder of the row that was tapped; the result is drawn onto its views.
		 */
		private HolderView hv;
		private JSONObject jsonObject;
		public PrepareClassVoteThread(String userID, int corId,HolderView hview) {
			this.corId=corId;
			this.userID=userID;
			this.hv=hview;
		}
		/**
		 * Created during field setup, which runs on the thread that builds this object. Here that
		 * is the main thread inside onClick, so posted work runs where views and toasts may be
		 * touched.
		 */
		private Handler handler = new Handler();
		@Override
		public void run() {
			// Blocking network call; it runs on this worker thread.
			jsonObject=new PrepareClassVote(userID,corId).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(jsonObject.toString()!=null){
						try {
							// code 1 means success: the icon switches to voted and the listener is
							// cleared, so this view sends no second vote. Any other code shows the
							// server's msg. A missing key or a non-numeric code lands in the
							// catch, which only prints the trace.
							if(Integer.parseInt(jsonObject.get("code").toString())==1){
								hv.prepareclassVoteIv.setBackgroundResource(R.drawable.ico_voted);
								Toast.makeText(mContext,"投票成功！",Toast.LENGTH_SHORT).show();
								hv.prepareclassVoteIv.setOnClickListener(null);
							}else{
								Toast.makeText(mContext,jsonObject.get("msg").toString(),Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
		}
	}

}
