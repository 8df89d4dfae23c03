/* Stand-in for Google Mobile Ads (Play Services, not served by the registry): written from the app's calls; no ad is ever filled. */
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

import com.google.android.gms.ads.NetworkExtras;

public final class AdMobExtras implements NetworkExtras {

    private final Bundle _extras;

    public AdMobExtras(Bundle extras) {
        _extras = extras;
    }

    public Bundle getExtras() {
        return _extras;
    }
}
