/* Stand-in for Google Play Services cast / cast-framework (not served by the registry): called members only. No cast device is ever found and no session starts. */
package com.google.android.gms.cast;

public class CastDevice {
    private final String mFriendlyName;

    public CastDevice(String friendlyName) {
        mFriendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }
}
