/* Stand-in for Google Play Services (cast, cast-framework, base, ads-identifier, tag manager; not served by the registry): called members only. Play Services are present, no cast device is ever found, no session starts. */
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final Uri mUrl;

    public WebImage(Uri url) {
        mUrl = url;
    }

    public WebImage(Uri url, int width, int height) {
        this(url);
    }

    public Uri getUrl() {
        return mUrl;
    }
}
