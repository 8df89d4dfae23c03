package nl.elletec.rtlnieuws365.misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Beheert de beschikbaarheid van netwerk connectiviteit
 *
 */
public class Connectivity {
	@SuppressWarnings("unused")
	private static final String TAG = Connectivity.class.getName();
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;

	private final Context _context;
	
	/**
	 * Constructor met de Android Context
	 * @param context
	 */
	public Connectivity(Context context) {
		// Each check fetches the service again through this context, which is held for the
		// object's lifetime.
		_context = context;
	}
	
	/**
	 * Returns true als mobiele connectie beschikbaar is
	 * @return
	 */
	public boolean isMobileConnected() {
		boolean result = false;
		
		ConnectivityManager cm =
        (ConnectivityManager) _context.
        getSystemService(Context.CONNECTIVITY_SERVICE);

		// The result is null when the device has no network of this type, so the null check is
		// required.
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Valideer niet alleen of de info op het mobile type mag gevonden zijn,
	    // maar ook nog eens of deze nu ook echt verbonden is.
	    if (mobileInfo != null && mobileInfo.isConnected()) {
	    	result = true; 
	    }
		
		return result;
	}
	
	/**
	 * Returns true als wifi connectie beschikbaar is
	 * @return
	 */
	public boolean isWifiConnected() {
		ConnectivityManager cm =
			(ConnectivityManager) _context.
			getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Valideer niet alleen of de info op het wifi type mag gevonden zijn,
	    // maar ook nog eens of deze nu ook echt verbonden is.
	    if (wifiInfo != null && wifiInfo.isConnected()) {
	    	return true;
	    }
		
		return false;
	}
	
	/**
	 * Returns true als er een verbinding werd gevonden
	 * @return
	 */
	public boolean isConnected() {
		ConnectivityManager cm =
			(ConnectivityManager) _context.
			getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active, for example with every radio off.
		NetworkInfo activeInfo = cm.getActiveNetworkInfo();
	    if (activeInfo != null && activeInfo.isConnected()) {
	    	return true;
	    }
	    return false;
	}
}
