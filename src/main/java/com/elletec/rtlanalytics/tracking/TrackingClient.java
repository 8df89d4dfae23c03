/*
 * Static entry point for tracking: setup stores the client identifier, XlApi, tablet flag and
 * Lotame client in static fields and configures comScore, and the track methods build
 * TrackingEventBuilder objects from those fields. setup must run first, or the builders get nulls
 * and a false tablet flag.
 */
package com.elletec.rtlanalytics.tracking;

import android.content.Context;

import com.comscore.analytics.comScore;
import com.elletec.networklayer.api.XlApi;
import com.lotame.android.CrowdControl;

/**
 * Starts comScore for the app and makes the tracking events for clicks and screens.
 */
public final class TrackingClient {

    private static String sClientIdentifier;
    private static XlApi sXlApi;
    private static boolean sTablet;
    private static CrowdControl sLotameClient;

    private TrackingClient() {
    }

    public static void setup(Context context, String clientIdentifier, XlApi xlApi, String pixelUrl, boolean isTablet, CrowdControl lotameClient) {
        sClientIdentifier = clientIdentifier;
        sXlApi = xlApi;
        sTablet = isTablet;
        sLotameClient = lotameClient;
        // Passes the application context, whatever kind of context the caller gave.
        comScore.setAppContext(context.getApplicationContext());
        comScore.setPixelURL(pixelUrl);
    }

    public static TrackingEventBuilder trackClick(String nav) {
        // A click passes false and no type, where trackScreen passes true and its type.
        return new TrackingEventBuilder(sClientIdentifier, sLotameClient, sTablet, sXlApi, false, nav, null);
    }

    public static TrackingEventBuilder trackScreen(String nav, String type) {
        return new TrackingEventBuilder(sClientIdentifier, sLotameClient, sTablet, sXlApi, true, nav, type);
    }
}
