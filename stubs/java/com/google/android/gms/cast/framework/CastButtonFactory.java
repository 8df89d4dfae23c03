/* Stand-in for Google Play Services cast / cast-framework (not served by the registry): called members only. No cast device is ever found and no session starts. */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
    }
}
