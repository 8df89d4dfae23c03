/* Stand-in for Google Play Services (cast, cast-framework, base, ads-identifier, tag manager; not served by the registry): called members only. Play Services are present, no cast device is ever found, no session starts. */
package com.google.android.gms.common.api;

public final class Status implements Result {
    public static final Status RESULT_SUCCESS = new Status(0);

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
