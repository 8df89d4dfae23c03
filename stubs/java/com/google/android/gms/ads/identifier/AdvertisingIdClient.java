/* Stand-in for Play Services' advertising id (not served by the registry): written from the app's calls; answers like a device whose user limits ad tracking (the all-zero id). */
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {

    public static final class Info {
        private final String _id;
        private final boolean _limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            _id = id;
            _limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return _id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return _limitAdTrackingEnabled;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info("00000000-0000-0000-0000-000000000000", true);
    }
}
