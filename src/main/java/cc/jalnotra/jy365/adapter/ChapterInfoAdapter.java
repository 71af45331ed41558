/*
 * Binds ChapterInfo items to the same bookfragment_listitem layout used for books, showing the
 * chapter title and hiding the image view. Rows are reused through a HolderView stored in the view
 * tag. The constructor also builds an LruCache of bitmaps whose byte budget comes from the device
 * memory class.
 */
package cc.jalnotra.jy365.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jalnotra.jy365.data.ChapterInfo;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

public class ChapterInfoAdapter extends BaseAdapter {

	private List<ChapterInfo> mChapterInfoList;

	private Context mContext;
	
	private LruCache<String, Bitmap> mLruCache;

	/**
	 * 构造函数
	 * 
	 * @param pList
	 *            数据
	 */
	public ChapterInfoAdapter(List<ChapterInfo> pList, Context context) {
		mChapterInfoList = pList;
		mContext = context;
		int MemoryClass =((ActivityManager)(context.getSystemService(Context.ACTIVITY_SERVICE)))
				.getMemoryClass();	//获取系统分配给应用的总内存
		// The budget is the memory class divided by 16, in bytes: a memory class of 48 gives
		// 1024*1024*48/16 = 3,145,728.
		final int cacheSize= 1024*1024* MemoryClass/16;	//LruCache的最大可用内存
		mLruCache=new LruCache<String, Bitmap>(cacheSize){

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are weighed by pixel memory, bytes per row times rows, to match the byte
				// budget.
				return value.getRowBytes()*value.getHeight();
			}
			
		};
	}

	@Override
	public int getCount() {
		return mChapterInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChapterInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ChapterInfo chapterInfo = mChapterInfoList.get(position);
		final HolderView lHolderView;
		// A fresh row is inflated and its views looked up once; a recycled row takes the holder
		// from its tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.bookfragment_listitem, null);
			lHolderView = new HolderView();
			lHolderView.titleTv = (TextView) view.findViewById(R.id.bookInfolistTv);
			lHolderView.bookIv=(ImageView)view.findViewById(R.id.booklistIv);
			view.setTag(lHolderView);
		} else {
			lHolderView = (HolderView) view.getTag();
		}
		/* 显示信息 */
		if (chapterInfo != null) {
			lHolderView.titleTv.setText(chapterInfo.getTitle());
		}else{
			// A null chapter entry shows the placeholder text instead of a title.
			lHolderView.titleTv.setText("暂无书籍");
		}
		// GONE rather than INVISIBLE, so the hidden image takes no space in the row.
		lHolderView.bookIv.setVisibility(View.GONE);
		return view;
	}

	/**
	 * 列表项中的控件
	 */
	class HolderView implements Serializable {

		private static final long serialVersionUID = 8202294968497901240L;

		private TextView titleTv;
		private ImageView bookIv;
	}
}
