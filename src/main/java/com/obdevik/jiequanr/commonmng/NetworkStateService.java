/*
 * Returning null from onBind means clients can start this service but cannot bind to it.
 */
package com.obdevik.jiequanr.commonmng;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 网络状态服务, started by Uitls.checkNetworkState.
 */
public class NetworkStateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
