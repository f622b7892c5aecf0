/*
 * Reads push settings from two sources. Read-only connection settings come from a raw resource
 * named pushsetting, loaded once in the constructor. Mutable per-app settings come from a private
 * SharedPreferences file. The ping time, icon and notification toggles are stored under keys
 * prefixed with the API key, while username and password are read from unprefixed keys. Each
 * setter commits synchronously before it returns.
 */
package com.w.android.push.client.xmpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.w.android.push.client.util.Constants;
import com.w.android.push.client.util.LogTags;

import java.util.Properties;

public class PushConfiguration {
	private static final String LOGTAG = LogTags.getTag(PushConfiguration.class);
	
	private Context context;
	private SharedPreferences sharedPrefs;
    private Properties props;
	
	public PushConfiguration(Context context) {
		this.context = context;
		sharedPrefs = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		loadProperties();
	}
	
	/**
	 * getIdentifier returns 0 when no resource named pushsetting exists, and openRawResource then
	 * throws. The catch only logs, leaving props empty but non-null, so every getter falls back to
	 * its default.
	 */
	private void loadProperties() {
		props = new Properties();
		try {
			int id = context.getResources().getIdentifier("pushsetting", "raw", context.getPackageName());
			props.load(context.getResources().openRawResource(id));
		} catch (Exception e) {
			Log.e(LOGTAG, "Could not find the pushsetting.properties file.", e);
		}
	}
	
	/**
	 * Example: with APIKey "abc", SERVER_PINGTIME becomes "abc_SERVICE_PINGTIME". If APIKey is
	 * absent, string concatenation produces "null_SERVICE_PINGTIME".
	 */
	private String getPrivateKey(String key) {
		return getApiKey() + "_" + key;
	}

	public SharedPreferences getSharedPrefs() {
		return sharedPrefs;
	}
	
	public String getUserName() {
		return sharedPrefs.getString(Constants.USERNAME, "");
	}
	
	public String getPassword() {
		return sharedPrefs.getString(Constants.PASSWORD, "");
	}
	
	public String getProperty(String propName) {
		if (props != null)
			return props.getProperty(propName);
		else return null;
	}
	
	public String getProperty(String propName,String defaultValue) {
		if (props != null)
			return props.getProperty(propName,defaultValue);
		else return null;
	}

	public String getApiKey() {
		return getProperty(Constants.API_KEY);
	}
	
	public String getReourceName() {
		return getProperty(Constants.RESOURCE_NAME);
	}

	public String getHost() {
		return getProperty(Constants.HOST, "localhost");
	}

	/**
	 * When the property is absent, the default "8632" is parsed. A non-numeric value makes
	 * parseInt throw NumberFormatException to the caller.
	 */
	public Integer getPort() {
		String port = getProperty(Constants.PORT, "8632");
		if (port != null) {
			return Integer.parseInt(port);
		} else {
			return 8632;
		}
	}
	
	/**
	 * Only the exact lowercase string "true" enables the flag; "TRUE" or " true" give false.
	 * getCrashLog follows the same rule.
	 */
	public boolean getDebug() {
		String debug = getProperty(Constants.DEBUG);
		if (debug != null && debug.equals("true")) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean getCrashLog() {
		String crashLog = getProperty(Constants.CRASHLOG);
		if (crashLog != null && crashLog.equals("true")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The value is taken in minutes and stored in seconds, e.g. 5 becomes 300.
	 */
	public void setPingServerTime(int timeInMinutes) {
		Editor editor = sharedPrefs.edit();
		editor.putInt(getPrivateKey(Constants.SERVER_PINGTIME), timeInMinutes * 60);
		editor.commit();
	}

	/**
	 * stored in seconds, default 30 minutes
	 */
	public int getPingServerTime() {
		return sharedPrefs.getInt(getPrivateKey(Constants.SERVER_PINGTIME), 30 * 60);
	}
	
	/**
	 * Converts back to minutes with integer division, e.g. 300 becomes 5 and 90 becomes 1. Returns
	 * 0 when nothing is stored, unlike getPingServerTime, which returns 1800.
	 */
	public int getPingServerTimeNoDefValue() {
		int pingServerTime =  sharedPrefs.getInt(getPrivateKey(Constants.SERVER_PINGTIME), 0);
		if(pingServerTime>0){
			pingServerTime=pingServerTime/60;
		}
		return pingServerTime;
	}

	public void setNotificationIcon(int iconId) {
		Editor editor = sharedPrefs.edit();
		editor.putInt(getPrivateKey(Constants.NOTIFICATION_ICON), iconId);
		editor.commit();
	}

	/**
	 * -1 marks "no icon stored"; ServiceManager checks for it and stores the application icon in
	 * its place.
	 */
	public int getNotificationIcon() {
		return sharedPrefs.getInt(getPrivateKey(Constants.NOTIFICATION_ICON), -1);
	}
	
	public Boolean getNotificationEnabled() {
		return sharedPrefs.getBoolean(getPrivateKey(Constants.SETTINGS_NOTIFICATION_ENABLED), true);
	}
	
	public void setNotificationEnabled(boolean enabled) {
		Editor editor = sharedPrefs.edit();
		editor.putBoolean(getPrivateKey(Constants.SETTINGS_NOTIFICATION_ENABLED), enabled);
		editor.commit();
	}
	
	public Boolean getNotificationSoundEnabled() {
		return sharedPrefs.getBoolean(getPrivateKey(Constants.SETTINGS_SOUND_ENABLED), true);
	}
	
	public void setNotificationSoundEnabled(boolean enabled) {
		Editor editor = sharedPrefs.edit();
		editor.putBoolean(getPrivateKey(Constants.SETTINGS_SOUND_ENABLED), enabled);
		editor.commit();
	}
	
	public Boolean getNotificationVibrateEnabled() {
		return sharedPrefs.getBoolean(getPrivateKey(Constants.SETTINGS_VIBRATE_ENABLED), true);
	}
	
	public void setNotificationVibrateEnabled(boolean enabled) {
		Editor editor = sharedPrefs.edit();
		editor.putBoolean(getPrivateKey(Constants.SETTINGS_VIBRATE_ENABLED), enabled);
		editor.commit();
	}
	
	/**
	 * Toasts default to off, while the notification, sound and vibrate toggles default to on.
	 */
	public Boolean getNotificationToastEnabled() {
		return sharedPrefs.getBoolean(getPrivateKey(Constants.SETTINGS_TOAST_ENABLED), false);
	}
	
	public void setNotificationToastEnabled(boolean enabled) {
		Editor editor = sharedPrefs.edit();
		editor.putBoolean(getPrivateKey(Constants.SETTINGS_TOAST_ENABLED), enabled);
		editor.commit();
	}
}
