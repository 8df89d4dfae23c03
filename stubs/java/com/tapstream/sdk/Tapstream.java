/* Stand-in for the Tapstream SDK (not served by any registry): written from the app's calls; no install or event is reported. */
package com.tapstream.sdk;

import android.app.Application;

public class Tapstream {

    private static Tapstream _instance;

    public static synchronized void create(Application application, String accountName, String developerSecret, Config config) {
        if (_instance == null) {
            _instance = new Tapstream();
        }
    }

    public static Tapstream getInstance() {
        return _instance;
    }
}
