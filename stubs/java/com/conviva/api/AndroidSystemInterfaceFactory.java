/* Stand-in for the Conviva SDK (not served by the registry): called members only. Events are accepted and dropped. */
package com.conviva.api;

import android.content.Context;

import com.conviva.api.system.SystemInterface;

public final class AndroidSystemInterfaceFactory {
    private AndroidSystemInterfaceFactory() {
    }

    public static SystemInterface buildSecure(Context context) {
        return new SystemInterface();
    }
}
