/*
 * Gathers device details for an ad request: the Android ID, a cached location string, a
 * browser-style user agent, an orientation code and the screen size.
 * MadsAdManager.createRequestXML calls these methods and passes the orientation result to
 * getScreenResolution as its landscape flag.
 */
package com.lanvirio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;

import java.util.Locale;

public class AdRequestHelper {
	public static final int LOCATIONCACHE_SECONDS = 600;
	/**
	 * Orientation codes sent to the ad server; square displays are reported with the portrait
	 * code.
	 */
	public static final String ORIENTATION_PORTRAIT = "10";
	public static final String ORIENTATION_LANDSCAPE = "20";
	private LocationDetector locationDetector = new LocationDetector();

	public String getUdid(Context context) {
		String xxid = Settings.Secure.getString(context.getContentResolver(),
				"android_id");
		// When the secure setting has no Android ID, a fixed string is returned instead.
		if (xxid == null) {
			xxid = "emulatorUd";
		}

		return xxid;
	}

	public String getLocation(Context applicationContext) {
		// gets the cached location string instead

		String location = null;
		if (locationDetector != null) {
			// May return null when nothing is cached, and createRequestXML then writes no gps
			// element.
			location = locationDetector.getLocationFromCache(applicationContext);
		}
		return location;
	}

	public String getUserAgent() {
		Locale currentLocale = Locale.getDefault();
		StringBuffer userAgent = new StringBuffer();

		// Combines the OS release, the default locale, the device model and the build ID with
		// fixed WebKit and Safari tokens.
		userAgent.append("Mozilla/5.0 (Linux; U; Android "
				+ Build.VERSION.RELEASE);
		userAgent.append("; " + currentLocale.toString());
		userAgent.append("; " + Build.MODEL + " BUILD/"
				+ Build.ID);
		userAgent
				.append(") AppleWebKit/528.5+ (KHTML, like Gecko) Version/3.1.2 Mobile Safari/525.20.1");

		Log.d(MadsAdManager.DEBUGTAG_MADS_ANDROID_SDK, "user agent = "
				+ userAgent.toString());

		return userAgent.toString();
	}

	public String getOrientation(Activity activity) {
		// A null activity is reported as portrait.
		String result = ORIENTATION_PORTRAIT;
		if (activity != null) {
			Configuration config = activity.getResources().getConfiguration();
			int orientation = config.orientation;

			// orientation undefined: derive it from the display size
			if (orientation == Configuration.ORIENTATION_UNDEFINED) {
				Display display = activity.getWindow().getWindowManager()
						.getDefaultDisplay();
				// Equal sides count as square, which the mapping below reports with the portrait
				// code.
				if (display.getWidth() == display.getHeight()) {
					orientation = Configuration.ORIENTATION_SQUARE;
				} else {
					if (display.getWidth() < display.getHeight()) {
						orientation = Configuration.ORIENTATION_PORTRAIT;
					} else {
						orientation = Configuration.ORIENTATION_LANDSCAPE;
					}
				}

			}

			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				result = ORIENTATION_LANDSCAPE;
			} else {
				result = ORIENTATION_PORTRAIT;
			}
		}

		return result;
	}

	public Dimension getScreenResolution(Activity activity, boolean landscape) {

		// 320 x 480 is used only when no activity is given.
		int result_width = 320;
		int result_height = 480;
		if (activity != null) {
			result_width = activity.getWindow().getWindowManager()
					.getDefaultDisplay().getWidth();
			result_height = activity.getWindow().getWindowManager()
					.getDefaultDisplay().getHeight();

		}
		// in landscape mode, swap width and height
		Log.d(MadsAdManager.DEBUGTAG_MADS_ANDROID_SDK, "landscape? "
				+ landscape + ", width = " + result_width + ", height = "
				+ result_height);
		// For example a 480 x 800 display with landscape true is returned as 800 x 480.
		if (landscape) {

			int tempwidth = result_width;
			result_width = result_height;
			result_height = tempwidth;
		}
		Log.d(MadsAdManager.DEBUGTAG_MADS_ANDROID_SDK, "post landscape? width = "
				+ result_width + ", height = " + result_height);

		return new Dimension(result_width, result_height);
	}

}
