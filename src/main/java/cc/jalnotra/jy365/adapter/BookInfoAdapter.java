/*
 * Binds BookInfo items to bookfragment_listitem rows, showing the book name and making the image
 * view visible on every bind. Rows are reused through a HolderView kept in the view tag, so
 * findViewById runs only when a row is first inflated, and a null list entry still gets a row with
 * placeholder text.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.jalnotra.jy365.data.BookInfo;

import com.jy365.zhengzhou.R;

import java.io.Serializable;
import java.util.List;

public class BookInfoAdapter extends BaseAdapter {

	private List<BookInfo> mBookInfoList;

	private Context mContext;

	/**
	 * 构造函数
	 * 
	 * @param pList
	 *            数据
	 */
	public BookInfoAdapter(List<BookInfo> pList, Context context) {
		mBookInfoList = pList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mBookInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBookInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		BookInfo bookInfo = mBookInfoList.get(position);
		final HolderView lHolderView;
		// A fresh row is inflated with a null parent and its two views are looked up once; a
		// recycled row takes them from its tag.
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
		if (bookInfo != null) {
			lHolderView.titleTv.setText(bookInfo.getBookName());
		}else{
			lHolderView.titleTv.setText("暂无书籍");
		}
		// Set on every bind, for null and non-null items alike, so a recycled row always shows its
		// image view.
		lHolderView.bookIv.setVisibility(View.VISIBLE);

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
