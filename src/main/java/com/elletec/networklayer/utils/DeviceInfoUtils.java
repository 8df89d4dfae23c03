package com.elletec.networklayer.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;

import timber.log.Timber;

/**
 * Provides device information in various formats. Can be used to obtain all kinds of information about the device the
 * app is running on.
 */
public class DeviceInfoUtils {

    /**
     * Returns the name of the device the app is running on, made of the manufacturer and model name.
     *
     * @return The name of the device.
     */
    public static String getDeviceName() {
        // Avoids repeating the manufacturer when the model name already begins with it. The check
        // is case-sensitive.
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Falls back to "unknown" when the package lookup throws.
     */
    public static String getAppVersion(Context applicationContext) {
        String version = "unknown";
        try {
            PackageInfo pInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
            Timber.w(e, "Could not read our own version name. Will use name 'unknown' instead.");
        }

        return version;
    }

    /**
     * The large and xlarge screen size classes count as tablets, since the size constants rise
     * with screen size.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
