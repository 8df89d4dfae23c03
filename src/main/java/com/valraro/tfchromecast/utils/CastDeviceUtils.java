package com.valraro.tfchromecast.utils;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

//Contains method to interact with the CastDevice (Chromecast)
public final class CastDeviceUtils {

    private CastDeviceUtils() {
        //no instance
    }

    /**
     * Returns if a CastDevice is available in the current CastSession
     *
     * @param castContext The CastContext which is speaking with the Chromecast
     * @return The availability
     */
    public static boolean isRemoteConnected(CastContext castContext) {
        // True only when a current session exists and that session reports a device.
        CastDevice device = getCurrentCastDevice(castContext);
        return device != null;
    }

    /**
     * Gets the friendly name of the Chromecast your connected to
     *
     * @param castContext The CastContext which is speaking with the Chromecast
     * @return The friendly name so you can display it
     */
    public static String getDeviceName(CastContext castContext) {
        CastDevice device = getCurrentCastDevice(castContext);
        // Returns null when there is no session or device, so callers must handle a missing name.
        return device == null ? null : device.getFriendlyName();
    }

    /**
     * @param castContext The CastContext which is speaking with the Chromecast
     * @return The Chromecast device you are connected to
     */
    public static CastDevice getCurrentCastDevice(CastContext castContext) {
        // Returns null instead of throwing when there is no current session.
        CastSession castSession = CastSessionUtils.getCurrentCastSession(castContext);
        return castSession == null ? null : castSession.getCastDevice();
    }
}
