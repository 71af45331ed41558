/*
 * Adds only a layout constructor to Gallery.
 */
package cc.jalnotra.jy365.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 首页广告图的Gallery。
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
