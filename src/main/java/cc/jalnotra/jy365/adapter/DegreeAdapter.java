/*
 * Lists Degree entries as one-line rows that show each degree name, reusing recycled rows through
 * a HolderView kept as the view's tag.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jalnotra.jy365.data.Degree;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

public class DegreeAdapter extends BaseAdapter
{
	private Context context;
	private List<Degree> list;
	
	/**
	 * Keeps the caller's list itself, so getCount and getView read its current contents on each
	 * call.
	 */
	public DegreeAdapter(Context context,List<Degree> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Degree lDegree = list.get(position);
		HolderView lHolderView;
		// Only a new row is inflated; a recycled one brings its holder as its tag.
		if (convertView == null)
		{

			convertView = LayoutInflater.from(context).inflate(R.layout.degreeadapter, null);

			lHolderView = new HolderView();
			lHolderView.setDegreetxt((TextView) convertView.findViewById(R.id.degreetxt));

			convertView.setTag(lHolderView);
		}
		else
			lHolderView = (HolderView) convertView.getTag();
		// A null entry leaves the row's previous text unchanged.
		if (lDegree != null)
		{
			lHolderView.getDegreetxt().setText(lDegree.getDegreename());
		}
		return convertView;
	}
	/**
	 * Holds the single text view of a row.
	 */
	class HolderView implements Serializable
	{
		private static final long serialVersionUID = 8202294968497901240L;

		private TextView degreetxt;

		public TextView getDegreetxt() {
			return degreetxt;
		}

		public void setDegreetxt(TextView degreetxt) {
			this.degreetxt = degreetxt;
		}

	}
}
