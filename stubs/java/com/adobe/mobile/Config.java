/* Stand-in for the Adobe Mobile / Media Heartbeat SDK (not served by the registry): called members only. Events are accepted and dropped. */
package com.adobe.mobile;

import android.content.Context;

public final class Config {
    private Config() {
    }

    public static void setContext(Context context) {
    }
}
