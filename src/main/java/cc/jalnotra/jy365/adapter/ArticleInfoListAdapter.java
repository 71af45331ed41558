/*
 * Binds ChannelInfoList items to rows showing title, an author line and the date part of the post
 * time, and makes each row open MessageActivity. getView reuses a HolderView stored in the row's
 * tag, then sets a fresh click listener bound to the current item before filling in the text. The
 * click checks the network status first; with a network it passes the item's pid and fid as string
 * extras, otherwise it shows the no_network toast.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.jy365.activity.MessageActivity;
import cc.jalnotra.jy365.data.ChannelInfoList;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

public class ArticleInfoListAdapter extends BaseAdapter {
	
	private List<ChannelInfoList> mArticleInfoList;
	private Context mContext;

	/**
	 * 构造函数
	 * 
	 * @param pList
	 *            数据
	 */
	public ArticleInfoListAdapter(List<ChannelInfoList> pList, Context context) {
		mArticleInfoList = pList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mArticleInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArticleInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	public View getView(int position, View view, ViewGroup parent) {
		// Final so the click listener created below can capture the item of this bind.
		final ChannelInfoList lArticleInfo = mArticleInfoList.get(position);
		HolderView lHolderView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.articleinfoadapter, null);
			lHolderView = new HolderView();
			lHolderView.setTitleTv((TextView) view.findViewById(R.id.title_tv));
			lHolderView.setPlaceTv((TextView) view.findViewById(R.id.place_tv));
			lHolderView.setTimeTv((TextView) view.findViewById(R.id.time_tv));
			lHolderView.setLayout((RelativeLayout)view.findViewById(R.id.layout));
			view.setTag(lHolderView);
		} 
		else {
			lHolderView = (HolderView) view.getTag();
		}
		
		// The listener is replaced on every bind because a recycled row moves to another item; the
		// old listener would still open the item the row showed before.
		lHolderView.getLayout().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View pView) {
				// A status above zero counts as having a network.
				if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
					
					Intent lInent = new Intent(mContext,
							MessageActivity.class);
					// Both ids go out as strings via String.valueOf, so MessageActivity has to
					// read them as string extras.
					lInent.putExtra("pid", String.valueOf(lArticleInfo.getPid()));
					lInent.putExtra("fid", String.valueOf(lArticleInfo.getFid()));
					mContext.startActivity(lInent);
				}
				else {
					Toast.makeText(mContext,
							mContext.getString(R.string.no_network),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		
		if (lArticleInfo != null) {
			lHolderView.getTitleTv().setText(lArticleInfo.getTitle());
			// The author line is the author string resource, a colon, then the poster name.
			lHolderView.getPlaceTv().setText(
					mContext.getString(R.string.author)+":"+lArticleInfo.getPoster());
			// The post time must contain a space: only the text before the first space is shown,
			// and a value without one makes substring throw.
			lHolderView.getTimeTv().setText(
					lArticleInfo.getPostdatetime().substring(0,
							lArticleInfo.getPostdatetime().indexOf(" ")));
		}
		return view;
	}

	/**
	 * 列表项中的控件
	 */
	class HolderView implements Serializable {

		private static final long serialVersionUID = 8202294968497901240L;

		/**
		 * The clickable row container, which gets a new listener on each bind.
		 */
		private RelativeLayout layout;
		
		/**
		 * @return the layout
		 */
		public RelativeLayout getLayout() {
			return layout;
		}

		/**
		 * @param layout the layout to set
		 */
		public void setLayout(RelativeLayout layout) {
			this.layout = layout;
		}

		private TextView titleTv;
		private TextView placeTv;
		private TextView timeTv;
		/**
		 * @return the titleTv
		 */
		public TextView getTitleTv() {
			return titleTv;
		}

		/**
		 * @param titleTv the titleTv to set
		 */
		public void setTitleTv(TextView titleTv) {
			this.titleTv = titleTv;
		}

		/**
		 * @return the placeTv
		 */
		public TextView getPlaceTv() {
			return placeTv;
		}

		/**
		 * @param placeTv the placeTv to set
		 */
		public void setPlaceTv(TextView placeTv) {
			this.placeTv = placeTv;
		}

		/**
		 * @return the timeTv
		 */
		public TextView getTimeTv() {
			return timeTv;
		}

		/**
		 * @param timeTv the timeTv to set
		 */
		public void setTimeTv(TextView timeTv) {
			this.timeTv = timeTv;
		}

		
	}
}
