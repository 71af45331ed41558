/*
 * Lists training classes with their name, start and end dates and an action icon that signs the
 * user up or votes, depending on the class state. Each click starts a nowSignUpThread that calls
 * NowSignUp with the user ID from the application object and the class ID, keeping the reply in
 * the shared jsonObject field. A handler then posts the result to the main thread, where code 1
 * swaps the icon and shows a success toast and any other code shows the server's msg. The
 * constructor requires a MainActivity context to reach the application.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.appinterface.NowSignUp;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.TrainingClass;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class MyTraingingClassAdapter extends BaseAdapter {
	private List<TrainingClass> tList;
	private Context mContext;
	
	private int position;
	private JSONObject jsonObject;
	private UserAllInfoApplication userAllInfoApplication;
	
	public MyTraingingClassAdapter(List<TrainingClass> pList,
			Context mContext) {
		this.tList = pList;
		this.mContext = mContext;
		jsonObject=new JSONObject();
		// The context is cast to MainActivity, so any other context throws ClassCastException
		// here.
		userAllInfoApplication=(UserAllInfoApplication)((MainActivity) mContext)
		.getApplication();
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

	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView lHolderView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.trainingclass_listitem, null);
			lHolderView = new HolderView();

			lHolderView.classNameTv = (TextView) convertView
							.findViewById(R.id.classNameTv);
			lHolderView.classBeginTimeTv = (TextView) convertView
							.findViewById(R.id.classBeginTimeTv);
			lHolderView.classEndTimeTv = (TextView) convertView.findViewById(R.id.classEndTimeTv);
			lHolderView.classSignIv = (ImageView) convertView
							.findViewById(R.id.classSignIv);
			convertView.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) convertView.getTag();
		}
		// Each start and end string must contain a space; only the text before the first one is
		// shown, e.g. "D T" shows "D".
		if(tList.size()>0){
			lHolderView.classNameTv.setText(tList.get(position).getClsName());
			
			lHolderView.classBeginTimeTv.setText(tList.get(position).getStartT().
					substring(0,tList.get(position).getStartT().indexOf(" ")));
			lHolderView.classEndTimeTv.setText(tList.get(position).getEndT().
					substring(0,tList.get(position).getEndT().indexOf(" ")));
			
		}
		
		final HolderView hView = lHolderView;
		// The listener is set on every bind, replacing the one from the item this recycled row
		// showed before, and captures this bind's position.
		hView.classSignIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// State 0 or 1 with isJoin 1 starts a sign-up (flag 0); state 99 with isVote 0
				// starts a vote (flag 1); any other combination does nothing.
				if(tList.get(position).getState()==0 || tList.get(position).getState()==1){
					if(tList.get(position).getIsJoin()==1){
					//0: 报名；1: 投票
					new nowSignUpThread(String.valueOf(userAllInfoApplication.getTrainingUID()), tList.get(position).getClsID(), 0, hView).start();
				  }
				}else if(tList.get(position).getState()==99){
					if(tList.get(position).getIsVote()==0){
					    //投票
					    new nowSignUpThread(String.valueOf(userAllInfoApplication.getTrainingUID()), tList.get(position).getClsID(), 1, hView).start();
					}
				}
			}
		});
		
		return convertView;
	}

	class HolderView implements Serializable {
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView classNameTv;
		private TextView classBeginTimeTv;
		private TextView classEndTimeTv;
		private ImageView classSignIv;
	}
	
	/**
	 * Both flags send the same NowSignUp request; the flag only chooses which icon and toast
	 * follow a code of 1.
	 */
	class nowSignUpThread extends Thread{
		/**
		 * Built inside onClick on the main thread, so the posted reply is handled there and may
		 * touch views.
		 */
		private Handler handler=new Handler();
		private String userID;
		private int biaoshi,clsId;
		private HolderView hv;
		public nowSignUpThread(String userID,int clsId,int biaoshi,HolderView hview){
			this.clsId=clsId;
			this.userID=userID;
			this.biaoshi=biaoshi;
			this.hv=hview;
		}
		@Override
		public void run() {
			// The reply goes into the adapter-wide jsonObject, so overlapping clicks share one
			// field and a runnable reads whichever reply was stored last.
			jsonObject = new NowSignUp(userID, clsId).connect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(jsonObject.toString()!=null){
					   // A missing key or non-numeric code throws inside this try and is only
					   // printed, so no toast appears.
					   try{
					    int code = Integer.parseInt(jsonObject.get("code")
						   .toString());
					    if (code == 1) {
						   if(biaoshi==0){
						       hv.classSignIv.setBackgroundResource(R.drawable.checking);
							   Toast.makeText(mContext, "已报名，信息等待审核", Toast.LENGTH_SHORT).show();
						   }else if(biaoshi==1){
							   hv.classSignIv.setBackgroundResource(R.drawable.ico_votesuccess);
							   Toast.makeText(mContext, "投票成功", Toast.LENGTH_SHORT).show();
						   }
					   }else {
						   Toast.makeText(mContext, jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
					    }
					   }catch(Exception e){
						   e.printStackTrace();
					   }
					}
				}
			});
		}		
	}
}
