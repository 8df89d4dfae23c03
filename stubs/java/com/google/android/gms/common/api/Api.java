/* Stand-in for Google Play Services location (not served by the registry): written from the app's calls. The device has no location fix and location settings cannot be changed. */
package com.google.android.gms.common.api;

public final class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
