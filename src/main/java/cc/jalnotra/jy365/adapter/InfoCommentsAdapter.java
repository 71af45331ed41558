/*
 * Turns a list of ChannelInfoList comments into list rows showing poster, post time and an HTML
 * message whose inline images load from the network. getView reuses rows through a HolderView
 * stored as the view tag, and each bind parses the message with Html.fromHtml using imageGetter.
 * The getter and its background threads share the drawables map: the first request for a source
 * records a null placeholder and starts a download, and the finished drawable is posted to
 * handler, stored, and followed by notifyDataSetChanged so the next bind finds it in the map.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jalnotra.jy365.activity.dialog.PatchedTextView;
import cc.jalnotra.jy365.data.ChannelInfoList;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoCommentsAdapter extends BaseAdapter {
    private List<ChannelInfoList> channelInfoLists;
    private Context mContext;
    public InfoCommentsAdapter(final List<ChannelInfoList> pList,final Context mContext){
    	this.channelInfoLists = pList;
        this.mContext=mContext;
    }

    @Override
    public int getCount() {
        return this.channelInfoLists.size();
    }

    @Override
    public Object getItem(int position) {
        return this.channelInfoLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
    	ChannelInfoList channelInfo=channelInfoLists.get(position);
    	HolderView lHolderView;
        // A null convertView means a fresh row: inflate it and cache its child views in a
        // HolderView tag, so recycled rows skip the findViewById lookups.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.infocomments_list_item, null);
            lHolderView=new HolderView();
            lHolderView.authorTitle=(TextView)convertView.findViewById(R.id.infocommentsAuthorTv);
            lHolderView.timeTitle=(TextView)convertView.findViewById(R.id.infocommentsTimeTv);
            lHolderView.infocommentsTv=(PatchedTextView)convertView.findViewById(R.id.infoCommentContentTv);
            convertView.setTag(lHolderView);
        }else{
        	lHolderView=(HolderView)convertView.getTag();
        }
        // A null entry binds nothing, so a recycled row keeps the texts of whatever item it showed
        // before.
        if(channelInfo != null){
        	lHolderView.authorTitle.setText(channelInfo.getPoster());
        	lHolderView.timeTitle.setText(channelInfo.getPostdatetime());
        	lHolderView.infocommentsTv.setText(Html.fromHtml(channelInfo.getMessage().toString(),
                    imageGetter, null));
        }
        return convertView;
    }
    //网络图片解析：已取到的图片按地址缓存，未取的在后台线程下载，完成后刷新列表
    private final Map<String, Drawable> drawables = new HashMap<String, Drawable>();
    private final Handler handler = new Handler();
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(final String source) {
			// A key that maps to null is still contained, so a source whose download is running or
			// has failed returns null here and is not fetched again.
			if (drawables.containsKey(source)) {
				return drawables.get(source);
			}
			// The placeholder goes in before the thread starts, so later binds, or a repeated
			// image in the same message, do not start duplicate downloads.
			drawables.put(source, null);
			new Thread() {
				@Override
				public void run() {
			Drawable drawable = null;
			try {
				URL url = new URL(source);
				drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if (drawable == null) {
				return;
			}
			// Html draws an image span within the drawable's bounds, so the bounds are set to the
			// natural size, e.g. 120x80.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
					.getIntrinsicHeight());
			final Drawable loaded = drawable;
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The map is written here and in getDrawable, and both run on the main thread,
					// so the plain HashMap is never touched from the download thread.
					drawables.put(source, loaded);
					notifyDataSetChanged();
				}
			});
				}
			}.start();
			// Returning null leaves the image unresolved for this parse; it appears when
			// notifyDataSetChanged rebinds the row.
			return null;
		}
    };
    class HolderView implements Serializable{
       private TextView authorTitle,timeTitle;
       private PatchedTextView infocommentsTv;
    }
}
