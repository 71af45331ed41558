/*
 * Reports whether the device currently has a connected network.
 */
package cc.jalnotra.jy365.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {

	/** 无网络返回-1，已连接返回1 */
	public static int getNetWorkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// 1 only if there is an active network and it is connected; any other state gives -1.
		return info != null && info.isConnected() ? 1 : -1;
	}
}
