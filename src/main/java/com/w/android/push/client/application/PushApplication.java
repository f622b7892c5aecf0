/*
 * On app start, reads PushConfiguration, installs the CrashHandler singleton on this application
 * when the crash-log switch is on, and then starts the push service through the ServiceManager
 * singleton.
 */
package com.w.android.push.client.application;

import android.app.Application;

import com.w.android.push.client.xmpp.PushConfiguration;
import com.w.android.push.client.xmpp.ServiceManager;

/**
 * Push系统。
 *
 */
public class PushApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		PushConfiguration configuration = new PushConfiguration(getApplicationContext());
		// 当开关打开时，需要捕捉未处理的异常。
		if (null != configuration && configuration.getCrashLog()) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(this);
		}
		
		// start push service
		ServiceManager serviceManager = ServiceManager.getInstance(this);
		serviceManager.startService();
	}
}
