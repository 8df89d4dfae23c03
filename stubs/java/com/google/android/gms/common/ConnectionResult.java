/* Stand-in for Google Play Services (cast, cast-framework, base, ads-identifier, tag manager; not served by the registry): called members only. Play Services are present, no cast device is ever found, no session starts. */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
