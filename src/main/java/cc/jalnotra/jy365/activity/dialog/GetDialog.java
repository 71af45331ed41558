/*
 * Builds the app's two dialog layouts: a loading dialog showing a message, and a hint dialog with
 * a message, a confirm button and an optional cancel button. All six listener-taking getters
 * delegate to getDialog, so they differ only in the arguments their callers pass. Dialogs are
 * returned without being shown.
 */
package cc.jalnotra.jy365.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jy365.zhengzhou.R;

/**
 * 对话框工厂：加载框与确认框
 */
public class GetDialog {

	public Dialog getLoginDialog(Context context, String message) {
		// The CustomDialog style is shared with the hint dialog built by getDialog.
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.loading_dialog);
		((TextView) dialog.findViewById(R.id.tipTextView)).setText(message);
		return dialog;
	}

	public Dialog getHintDialog(Context context, View.OnClickListener onConfirm, String message, boolean cancelable) {
		return getDialog(context, onConfirm, message, cancelable);
	}

	public Dialog getKickoutDialog(Context context, View.OnClickListener onConfirm, String message, boolean cancelable) {
		return getDialog(context, onConfirm, message, cancelable);
	}

	public Dialog getSurequitallMp4Dialog(Context context, View.OnClickListener onConfirm, String message, boolean cancelable) {
		return getDialog(context, onConfirm, message, cancelable);
	}

	public Dialog getUpdateDialog(Context context, View.OnClickListener onConfirm, String message, boolean cancelable) {
		return getDialog(context, onConfirm, message, cancelable);
	}

	public Dialog getUpdateExamDialog(Context context, View.OnClickListener onConfirm, String message, boolean cancelable) {
		return getDialog(context, onConfirm, message, cancelable);
	}

	public Dialog getdownLoadDialog(Context context, View.OnClickListener onConfirm, String message, boolean cancelable) {
		return getDialog(context, onConfirm, message, cancelable);
	}

	/**
	 * 确定按钮交给调用者处理（由其关闭对话框）；不可取消时不显示取消按钮
	 */
	private Dialog getDialog(Context context, View.OnClickListener onConfirm, String message, boolean cancelable) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_hint);
		dialog.setCancelable(cancelable);
		((TextView) dialog.findViewById(R.id.dialog_tv_hint)).setText(message);
		// Confirm never dismisses here. A null onConfirm leaves the button with no action, so such
		// a dialog closes only by cancel or back.
		dialog.findViewById(R.id.dialog_btn_ensure).setOnClickListener(onConfirm);
		View cancel = dialog.findViewById(R.id.dialog_btn_cancel);
		// When not cancelable, the back key and outside taps are also inert, which leaves confirm
		// as the only way out.
		cancel.setVisibility(cancelable ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses dismiss rather than cancel, so an OnCancelListener set by a caller is not
				// called from this button.
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
