/* Stand-in for Google Analytics (Play Services, not served by the registry): written from the app's calls; hits are kept in memory, nothing is sent. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics _instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (_instance == null) {
            _instance = new GoogleAnalytics();
        }
        return _instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(android.app.Activity activity) {
    }

    public void reportActivityStop(android.app.Activity activity) {
    }
}
