/*
 * Process-wide singleton that makes sure a device ID and a notification icon are stored, then
 * controls a repeating wake-up alarm aimed at AlarmReceiver. startService arms the alarm only when
 * notifications are enabled and it is not already armed. stopService cancels the alarm, stops
 * NotificationService if it is reported running, and clears the armed flag. setPingTimeForRestart
 * stores the ping interval and can restart by calling stop and then start.
 */
package com.w.android.push.client.xmpp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.w.android.push.client.receiver.AlarmReceiver;
import com.w.android.push.client.service.NotificationService;
import com.w.android.push.client.util.Constants;
import com.w.android.push.client.util.LogTags;
import com.w.android.push.client.util.ServiceStates;

import java.util.Random;

/**
 * PushClient
 * 提供单例模式维护service
 * */
public class ServiceManager {
	private final static String LOGTAG = LogTags.getTag(ServiceManager.class);

	/**
	 *  自动启动的闹钟是否已设置
	 */
	private boolean starting = false;

	private Context context;

	private PushConfiguration pushServerConfig;
	
	//单例模式
	private volatile static ServiceManager singleton;
	
	private ServiceManager(Context context) {
		this.context = context;
		pushServerConfig = new PushConfiguration(context);
		
		// The device ID is worked out only once; later constructions keep the stored value.
		if("".equals(pushServerConfig.getSharedPrefs().getString(Constants.DEVICE_ID, ""))) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephonyManager.getDeviceId();
			Log.d(LOGTAG, "deviceId=" + deviceId);
			
			Editor editor = pushServerConfig.getSharedPrefs().edit();
			// A null, blank or all-zero ID reuses the stored emulator ID if there is one, so the
			// fallback ID stays the same across calls.
			if (deviceId == null || deviceId.trim().length() == 0 || deviceId.matches("0+")) {
				if (pushServerConfig.getSharedPrefs().contains(Constants.EMULATOR_DEVICE_ID)) {
					deviceId = pushServerConfig.getSharedPrefs().getString(Constants.EMULATOR_DEVICE_ID, "");
				} else {
					// Example: "EMU" plus the random digits "4821739056128374" is cut to 15
					// characters, giving "EMU482173905612".
					deviceId = ("EMU" + Math.abs(new Random(System.currentTimeMillis()).nextLong())).substring(0, 15);
					editor.putString(Constants.EMULATOR_DEVICE_ID, deviceId);
					Log.d(LOGTAG, "Emulator's deviceId=" + deviceId);
				}
			}
			
			editor.putString(Constants.DEVICE_ID, deviceId);
			editor.commit();
		}
		
		if (pushServerConfig.getNotificationIcon() == -1) {
			pushServerConfig.setNotificationIcon(context.getApplicationInfo().icon);
		}
	}
	
	/**
	 * Double-checked locking. Because the field is volatile, other threads see a fully built
	 * instance. Only the context passed on the first call is kept; later contexts are ignored.
	 */
	public static ServiceManager getInstance(Context context) {
		 if (singleton == null) {
           synchronized (ServiceManager.class) {
               if (null == singleton) {
            	   singleton = new ServiceManager(context);
               }
           }
       }
       return singleton;
	}

	/**
	 * 设置ping时间 startServcieNow为true时重启服务
	 * */
	public void setPingTimeForRestart(int pingTimeForRestart,boolean startServcieNow) {
		// Stop must run before start, because startService returns early while starting is still
		// true.
		pushServerConfig.setPingServerTime(pingTimeForRestart);
		if(startServcieNow){
			//restart service
			stopService();
			startService();
		}
	}

	/**
	 * 开始服务
	 * */
	public void startService() {
		if (starting) {
			Log.i(LOGTAG, "AutoStartService is started.");
			return;
		}
		
		if(pushServerConfig.getNotificationEnabled()){
			try {
				Intent intentAlarm = new Intent();
				intentAlarm.setClass(context, AlarmReceiver.class);
				// Request code 0 and the same AlarmReceiver intent let stopService build a
				// matching PendingIntent, which cancel needs in order to remove this alarm.
				PendingIntent sender = PendingIntent.getBroadcast(context, 0,
						intentAlarm, 0);
				long firstime = SystemClock.elapsedRealtime();
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				// The first alarm fires immediately, then every 20000 ms (20 s), waking the
				// device. The stored ping time is not used for this interval.
				am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
						20000, sender);
				// Set only after the alarm is armed without error; on an exception it stays false,
				// so a later call tries again.
				starting = true;
				Log.d(LOGTAG, "Starting AutoStartService...");
			} catch (Exception e) {
				Log.e(LOGTAG, "Starting AutoStartService Error.", e);
			}
		} 
	}

	/**
	 * 停止服务
	 */
	public void stopService() {
		
		// An alarm set before the process restarted is cancelled too, though starting is false.
		if (!starting) {
			Log.i(LOGTAG, "AutoStartService is not to start.");
		} 
		
		Intent intentAlarm = new Intent();
		intentAlarm.setClass(context, AlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0,
				intentAlarm, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
		Log.d(LOGTAG, "Stropping AutoStartService...");

		// stop notification service.
		boolean isServiceRunning = ServiceStates.isWorked(context, Constants.SERVICE_NAME_NOTIFICATION);
		if (isServiceRunning) {
			Intent intent = new Intent();
			intent.setClass(context, NotificationService.class);
			context.stopService(intent);
			Log.i(LOGTAG, "Stropping NotificationService...");
		} else {
			Log.i(LOGTAG, "NotificationService is Stop...");
		}
		
		// Cleared on every stop, so the next startService arms the alarm again.
		starting = false;
	}

}
