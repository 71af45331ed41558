/*
 * Returns an unshown loading dialog whose message is the nowmessage string resource.
 */
package cc.jalnotra.jy365.activity.dialog;

import android.app.Dialog;
import android.content.Context;

import com.jy365.zhengzhou.R;

public class LoadingDialog {

	public static Dialog createLoadingDialog(Context context) {
		return new GetDialog().getLoginDialog(context, context.getString(R.string.nowmessage));
	}
}
