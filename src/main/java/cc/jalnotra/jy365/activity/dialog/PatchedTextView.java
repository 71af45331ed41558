/*
 * On IndexOutOfBoundsException, both measuring and setting text retry once with the span-free
 * String form of the text.
 */
package cc.jalnotra.jy365.activity.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 某些Spanned文本在测量或设置时抛出IndexOutOfBoundsException，此时改为显示纯文本
 */
public class PatchedTextView extends TextView {

	public PatchedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (IndexOutOfBoundsException e) {
			// setText(String) passes through the override below, so the plain text gets the same
			// guard before measuring runs again.
			setText(getText().toString());
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		try {
			super.setText(text, type);
		} catch (IndexOutOfBoundsException e) {
			setText(text.toString());
		}
	}
}
