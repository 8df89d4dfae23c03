/*
 * Answers whether the device has a connected mobile network, a connected Wi-Fi network, or any
 * connected active network, asking the system ConnectivityManager afresh through the stored
 * Context on each call.
 */
package nl.elletec.rtlnieuws.misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {
	
	private static final String TAG = Connectivity.class.getName();
	private static final boolean DEBUG = false;
	
	private final Context _context;
	
	public Connectivity(Context context) {
		super();
		_context = context;
	}
	
	public boolean isMobileConnected() {
		boolean isConnected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// getNetworkInfo returns null when the device has no network of this type, such as a
		// Wi-Fi-only tablet, and null counts as not connected.
		NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
			isConnected = true;
		}
		
		return isConnected;
	}
	
	public boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
	}
	
	public boolean isConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which yields false.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
