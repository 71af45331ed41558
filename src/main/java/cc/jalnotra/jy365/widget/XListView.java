/*
 * Extends ListView with a pull-down header that triggers onRefresh, and a footer that triggers
 * onLoadMore when pulled up past the last row or tapped. onTouchEvent follows the finger's
 * vertical travel: it stretches the header or counts upward pull, and on release decides whether
 * to call the listener. The owner must then call stopRefresh or stopLoadMore, which clear the busy
 * flags that block repeated triggers. Loading more works only after setPullLoadEnable(true).
 */
package cc.jalnotra.jy365.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jy365.zhengzhou.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。头部占第0行，所以数据行的position从1开始。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mHeaderContent, mHeaderProgress, mFooterContent, mFooterProgress;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	/** 下拉超过这个高度松手即刷新；上拉超过它松手即加载 */
	private int mTriggerHeight;
	/**
	 * Last raw Y of the finger, used to work out each move's delta.
	 */
	private float mLastY = -1;
	private int mPullUp = 0;
	private boolean mRefreshing = false, mLoading = false, mPullLoadEnable = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, for example 120 px at density 2.
		mTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		View header = inflate(context, R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Collapses the header before it is added. getHeaderHeight later reads the height from
		// layout params, so the value must always be one set by this class.
		setHeaderHeight(0);
		// Added as a non-selectable row 0.
		addHeaderView(header, null, false);
		View footer = inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.INVISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.INVISIBLE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamped so upward moves can shrink the header but never make its height negative.
		mHeaderContent.getLayoutParams().height = Math.max(height, 0);
		mHeaderContent.requestLayout();
	}

	private void startLoadMore() {
		// Each guard blocks a trigger: loading disabled, a load already running, or no listener.
		if (mPullLoadEnable && !mLoading && mListener != null) {
			mLoading = true;
			mFooterHint.setVisibility(View.INVISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture starts a fresh upward-pull count.
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header is open, moves both ways resize it; while it is closed, only
			// downward moves at the top open it. The header grows by half of the finger's travel,
			// so a 100 px drag adds 50 px. setSelection(0) keeps the header row pinned at the top
			// while it is stretched.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
				// 阻尼：手指移动的一半计入头部高度
				setHeaderHeight(getHeaderHeight() + (int) (dy / 2));
				mHeaderHint.setText(getHeaderHeight() > mTriggerHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				setSelection(0);
			} else if (mPullLoadEnable && !mLoading && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				// dy is negative when the finger moves up, so this adds the upward distance at
				// full rate. The condition uses getCount() - 1, which counts the footer row, so
				// this runs only when the footer is on screen.
				mPullUp -= dy;
				mFooterHint.setText(mPullUp > mTriggerHeight ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing above the trigger height starts a refresh, and the header settles at
			// exactly that height while loading. Otherwise it collapses.
			if (!mRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mTriggerHeight && mListener != null) {
					mRefreshing = true;
					setHeaderHeight(mTriggerHeight);
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// startLoadMore checks again whether loading is enabled and not already running.
			if (mPullUp > mTriggerHeight) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		// The event still goes to ListView, so normal scrolling keeps working alongside the pull
		// handling.
		return super.onTouchEvent(ev);
	}
}
