// Stand-in for the AMap location SDK: the device's location, read from the system property amap.location,
// "latitude,longitude,cityCode" (default in 北京, city code 010); any other value gives a failed fix (error code 1).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	public static final String SETTING = "amap.location";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	// Fixes come on the main thread after this returns: one when minTime is negative (-1), else one every minTime ms.
	public void requestLocationData(String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable fix = new Runnable() {
			@Override
			public void run() {
				if (minTime < 0) {
					requests.remove(listener);
				} else {
					handler.postDelayed(this, minTime);
				}
				listener.onLocationChanged(readSetting());
			}
		};
		requests.put(listener, fix);
		handler.post(fix);
	}

	/**
	 * This stub ignores the flag, unlike the AMap SDK, where it decides whether GPS is used for
	 * fixes.
	 */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable fix = requests.remove(listener);
		if (fix != null) {
			handler.removeCallbacks(fix);
		}
	}

	private static AMapLocation readSetting() {
		String[] parts = System.getProperty(SETTING, "39.93,116.45,010").split(",");
		try {
			return new AMapLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), parts[2].trim(), 0);
		} catch (RuntimeException e) {
			return new AMapLocation(0, 0, "", 1);
		}
	}
}
