/* Stand-in for Google Play Services location (not served by the registry): written from the app's calls. The device has no location fix and location settings cannot be changed. */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
