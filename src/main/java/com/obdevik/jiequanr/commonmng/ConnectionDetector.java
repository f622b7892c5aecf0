/*
 * Reports whether any network is connected by asking NetWorkUtil for the active network type.
 */
package com.obdevik.jiequanr.commonmng;

import android.content.Context;

/**
 * 网络连接检测
 */
public class ConnectionDetector {
	private Context _context;

	public ConnectionDetector(Context context) {
		this._context = context;
	}

	public boolean isConnectingToInternet() {
		return NetWorkUtil.getAPNType(_context) != -1;
	}
}
