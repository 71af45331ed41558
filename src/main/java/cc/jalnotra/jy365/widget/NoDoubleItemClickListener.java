/*
 * Filters item clicks so that, after a click is accepted, further clicks within one second are
 * dropped.
 */
package cc.jalnotra.jy365.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * 防止连续点击：距上次生效的点击不足一秒的点击被忽略。
 */
public abstract class NoDoubleItemClickListener implements AdapterView.OnItemClickListener {
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Starts at 0, so the first click is always accepted.
	 */
	private long lastClickTime = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long currentTime = System.currentTimeMillis();
		// The gap must be strictly over 1000 ms: a click 800 ms after the last accepted one is
		// dropped, one 1200 ms after is accepted. Dropped clicks do not move lastClickTime, so
		// they do not extend the wait.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			NoDoubleItemClickListener(view, position);
		}
	}

	public abstract void NoDoubleItemClickListener(View v, int position);
}
