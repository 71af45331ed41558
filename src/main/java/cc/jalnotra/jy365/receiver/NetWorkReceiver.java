/*
 * Shows a short toast whenever a received broadcast finds no usable network.
 */
package cc.jalnotra.jy365.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.zhengzhou.R;

/** 网络断开时提示用户 */
public class NetWorkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// NetworkStatus returns -1 when there is no connected network, so only that case shows the
		// toast.
		if (NetworkStatus.getNetWorkStatus(context) < 0) {
			Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
		}
	}
}
