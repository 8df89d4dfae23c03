/* Stand-in for the Adobe Mobile / Media Heartbeat SDK (not served by the registry): called members only. Events are accepted and dropped. */
package com.adobe.mobile;

import java.util.Map;

public final class Analytics {
    private Analytics() {
    }

    public static void trackState(String state, Map<String, ?> contextData) {
    }
}
