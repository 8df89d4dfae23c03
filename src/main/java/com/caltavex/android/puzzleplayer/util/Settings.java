package com.caltavex.android.puzzleplayer.util;

import android.app.Activity;

import com.caltavex.android.plugin.client.HDDClient;

/**
 * Static, process-wide values. Sound and field skipping default to on until loadSettings runs.
 */
public class Settings
{
	private static boolean soundEnabled = true;
	private static boolean skipFieldsEnabled = true;
	private static String deviceId;
	
	public static void setSoundEnabled(boolean enable)
	{
		soundEnabled = enable;
	}
	
	public static boolean isSoundEnabled()
	{
		return soundEnabled;
	}
	
	public static void setSkipFieldsEnabled(boolean enable)
	{
		skipFieldsEnabled = enable;
	}
	
	public static boolean isSkipFieldsEnabled()
	{
		return skipFieldsEnabled;
	}
	
	public static void setDeviceId(String deviceId)
	{
		Settings.deviceId = deviceId;
	}
	
	public static String getDeviceId()
	{
		return deviceId;
	}
	
	/**
	 * App.context() must be an Activity, or the cast throws ClassCastException. Reading and
	 * writing the stored values is left to HDDClient.
	 */
	public static void loadSettings()
	{
		Activity context = (Activity) App.context();
		HDDClient hddClient = new HDDClient(context);
		hddClient.loadSettings();
	}
	
	public static void saveSettings()
	{
		Activity context = (Activity) App.context();
		HDDClient hddClient = new HDDClient(context);
		hddClient.saveSettings();
	}

	/**
	 * Determines if the field numbers should be shown for killers.
	 */
	private static boolean	showKillerNumbers	= false;
	/**
	 * Returns if the field numbers should be shown for killers.
	 */
	public static boolean showKillerNumbers() { return showKillerNumbers; }
	/**
	 * Sets whether the field numbers should be shown for killers.
	 */
	public static void setShowKillerNumbers(boolean newValue) { showKillerNumbers = newValue; }
	
}
