/* Stand-in for the comScore SDK (not served by the registry): called members only. Events are accepted and dropped. */
package com.comscore.analytics;

import java.util.HashMap;

public final class comScore {
    private comScore() {
    }

    public static void setAppContext(android.content.Context context) {
    }

    public static void setPixelURL(String url) {
    }

    public static String getVisitorID() {
        return "";
    }

    public static void view(HashMap<String, String> labels) {
    }

    public static void hidden(HashMap<String, String> labels) {
    }
}
