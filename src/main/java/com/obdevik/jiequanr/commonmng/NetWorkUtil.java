/*
 * Reads the active network from ConnectivityManager and reduces it to one int.
 */
package com.obdevik.jiequanr.commonmng;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	// 当前网络类型 (ConnectivityManager.TYPE_*), -1 when not connected
	public static int getAPNType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager, no active network, and a network that is present but not
		// connected all end in -1.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
