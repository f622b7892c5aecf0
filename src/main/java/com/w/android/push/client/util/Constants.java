/*
 * Shared string constants for the push client: broadcast action names, the private preference file
 * name, preference keys, keys for notification data, the notification IQ namespace, and the
 * property names read from the pushsetting properties file. None of them carry logic; a change
 * here changes the key under which a value is stored or looked up.
 */
package com.w.android.push.client.util;

public class Constants {
	public final static String ACTION_AUTOSTART_SERVICE = "com.w.android.push.client.SERVICE_AUTOSTART";//自动启动服务msg
	
	public final static String ACTION_USER_REGISTERED = "com.w.android.push.client.USER_REGISTERED";
	public final static String ACTION_PUSH_RECEIVED = "com.w.android.push.client.RECEIVED_NOTIFICATION";
	
	/**
	 * PushConfiguration opens this file in private mode, so every preference key below is scoped
	 * to the app.
	 */
	public final static String SHARED_PREFERENCE_NAME = "WPush_client_preferences";
	
	public final static String SERVICE_NAME_NOTIFICATION = "com.w.android.push.client.service.NotificationService";//通知service classname 
	
	public static final String SETTINGS_ENABLED = "Y";
	public static final String SETTINGS_DISABLED = "N";
	/**
	 * These toggle keys, the ping time and the icon key are combined with the API key by
	 * PushConfiguration.getPrivateKey, so each API key keeps its own copy of these settings.
	 */
	public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";
	public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";
	public static final String SETTINGS_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";
	public static final String SETTINGS_TOAST_ENABLED = "SETTINGS_TOAST_ENABLED";
	
	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";
	public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";
	public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
	public static final String NOTIFICATION_URI = "NOTIFICATION_URI";
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	
	public static final String NOTIFICATION_IQ = "wpush:iq:notification";
	
	public static final String SERVER_PINGTIME = "SERVICE_PINGTIME";
	/**
	 * The device ID keys are stored without the API key prefix, so the ID is shared no matter
	 * which API key is configured.
	 */
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID";
	
	public static final String USERNAME = "USERNAME";
	public static final String PASSWORD = "PASSWORD";
	
	/**
	 * These are the exact keys looked up in the pushsetting properties file, including the
	 * spelling "Reource"; the file's entries must match them character for character.
	 */
	public static final String API_KEY = "APIKey";
	public static final String RESOURCE_NAME = "Reource";
	public static final String HOST = "Host";
	public static final String PORT = "Port";
	public static final String DEBUG = "Debug";
	public static final String CRASHLOG = "CrashLog";
}
