/*
 * Keeps the Android context and a registration flag in static fields; setContext stores the
 * context before Settings.loadSettings runs, so context() already returns it during that call.
 */
package com.caltavex.android.puzzleplayer.util;

import android.content.Context;

public class App {

	//app context
	private static Context currentContext;
	
	private static boolean isUserRegistered = false;
	
	public static void setContext(Context c) {
		currentContext = c;
		Settings.loadSettings();
	}
	
	public static Context context() {
		return currentContext;
	}
	
	public static boolean isUserRegistered() {
		return isUserRegistered;
	}
	
	public static void setUserRegistered(boolean val) {
		isUserRegistered = val;
	}
}
