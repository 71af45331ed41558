/*
 * Lists training class entries, with each row showing a class name and a start time from
 * TrainClassinfo. getView inflates trainclassinfoadapter for new rows, stores both TextViews in a
 * HolderView tag, and reuses them when the list hands back a recycled view.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jalnotra.jy365.data.TrainClassinfo;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

public class TrainClassInfoAdapter extends BaseAdapter   {

 	private Context context;  
	private List<TrainClassinfo> list; 
    
	
    //构造 
	public TrainClassInfoAdapter(Context context, List<TrainClassinfo> list)  
	{   
		this.context = context;  
		// The list is held rather than copied, so callers that change it must call
		// notifyDataSetChanged to redraw.
		this.list = list;  
	}  
   
	@Override  
	public int getCount()  
	{  
		return list.size();  
	}  
  
	@Override  
	public Object getItem(int index)  
	{   
		return list.get(index);  
	}  
  
	@Override  
	public long getItemId(int index)  
	{  
		// Row ids are list positions and shift when the list changes.
		return index;  
	}  
  
	@Override  
	public View getView(int index, View view, ViewGroup parent)  
	{    
		TrainClassinfo  lTrainClassinfo= list.get(index);  
		HolderView lHolderView=null;
		if(view==null){
			view = LayoutInflater.from(this.context).inflate(R.layout.trainclassinfoadapter, null);
			lHolderView = new HolderView();
			lHolderView.setTc_Nametxt((TextView)view.findViewById(R.id.tc_Nametxt));
			lHolderView.setTc_StartTimetxt((TextView)view.findViewById(R.id.tc_StartTimetxt));
			view.setTag(lHolderView);
		}else{
			lHolderView=(HolderView)view.getTag();
		}
		// A null entry skips binding, leaving the recycled row's earlier name and time.
		if(lTrainClassinfo!=null){
			lHolderView.getTc_Nametxt().setText(lTrainClassinfo.getTc_Name());
			lHolderView.getTc_StartTimetxt().setText(lTrainClassinfo.getTc_StartTime());
		}
		return view;  
	}  
	
	/**
	 * Caches the two TextViews of a row so that findViewById runs once per inflated view.
	 */
	class HolderView implements Serializable{
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView tc_Nametxt;
		private TextView tc_StartTimetxt;
		 
		public TextView getTc_Nametxt() {
			return tc_Nametxt;
		}
		public void setTc_Nametxt(TextView tc_Nametxt) {
			this.tc_Nametxt = tc_Nametxt;
		}
		public TextView getTc_StartTimetxt() {
			return tc_StartTimetxt;
		}
		public void setTc_StartTimetxt(TextView tc_StartTimetxt) {
			this.tc_StartTimetxt = tc_StartTimetxt;
		}
		 
		
		
	}
	
	
}
