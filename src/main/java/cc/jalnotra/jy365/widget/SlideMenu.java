/*
 * Lays its first two children side by side: the menu at the left, then the main view at full
 * width. The open state is shown by scrolling, with no animation. Scroll x 0 shows the menu, and
 * scroll x menuWidth shows the main view. The layout needs at least two children.
 */
package cc.jalnotra.jy365.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑菜单：第一个子View是菜单，第二个是主界面。两者左右并排，
 * 关闭时滚到主界面，打开时滚回菜单（菜单宽为本View宽的4/5，除非菜单给了固定宽度）。
 */
public class SlideMenu extends ViewGroup {
	private boolean menuShowing = false;
	private int menuWidth;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		View menu = getChildAt(0);
		int lpWidth = menu.getLayoutParams().width;
		// For example, a width of 1080 gives a menu 864 wide unless the menu's layout params set a
		// positive width.
		menuWidth = lpWidth > 0 ? lpWidth : width * 4 / 5;
		// Both children get exactly the parent's height.
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		menu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), exactHeight);
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		getChildAt(0).layout(0, 0, menuWidth, b - t);
		// The main view starts right after the menu and is as wide as the parent, so it fills the
		// screen exactly when scrolled by menuWidth.
		getChildAt(1).layout(menuWidth, 0, menuWidth + r - l, b - t);
		// Applies the open or closed state again after every layout, so a change in menuWidth
		// keeps the right view in place.
		scrollTo(menuShowing ? 0 : menuWidth, 0);
	}

	public void openMenu() {
		menuShowing = true;
		// At scroll 0, only width - menuWidth of the main view stays visible at the right, for
		// example 216 of 1080.
		scrollTo(0, 0);
	}

	public void closeMenu() {
		menuShowing = false;
		scrollTo(menuWidth, 0);
	}

	/** 菜单关闭、主界面完整显示时为true */
	public boolean isMainScreenShowing() {
		return !menuShowing;
	}
}
