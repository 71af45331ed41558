package cc.jalnotra.jy365.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import cc.jalnotra.jy365.slidingmenu.lib.SlidingMenu;

/**
 * Contract for an activity that hosts a SlidingMenu. The behind view is the content shown under
 * the sliding layer.
 */
public interface SlidingActivityBase {

	/**
	 * Set the content behind the menu from a layout resource
	 * 
	 * @param layoutResId
	 *            Layout resource ID
	 */
	public void setBehindContentView(int layoutResId);

	/**
	 * Set the content behind the menu
	 * 
	 * @param view
	 *            The content to use
	 * @param layoutParams
	 *            The layout parameters for the content
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	/**
	 * Set the content behind the menu
	 * 
	 * @param view
	 *            The desired content to display.
	 */
	public void setBehindContentView(View view);

	/**
	 * @return the slidingmenu.
	 */
	public SlidingMenu getSlidingMenu();

	public void toggle();

	/**
	 * 显示内容视图
	 */
	public void showContent();

	public void showMenu();

	/**
	 * Shows the secondary menu, as opposed to the primary menu opened by showMenu().
	 */
	public void showSecondaryMenu();

	/**
	 * 设置动作栏下的滑动
	 * 
	 * @param slidingActionBarEnabled
	 *            true if you want the sliding to go below a staticly layed out
	 *            Action Bar
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
