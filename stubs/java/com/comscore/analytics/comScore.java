/* Stand-in for the comScore analytics SDK (the registry serves only a later, different API): written from the app's calls; measurements are kept in memory, nothing is sent. */
package com.comscore.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class comScore {

    public static class Core {
        private String _currentActivityName;

        public void setCurrentActivityName(String name) {
            _currentActivityName = name;
        }

        public String getCurrentActivityName() {
            return _currentActivityName;
        }
    }

    private static final Core CORE = new Core();
    private static final List<Map<String, String>> MEASUREMENTS = new ArrayList<>();
    private static Context _context;
    private static String _pixelURL;
    private static String _publisherSecret;

    public static Core getCore() {
        return CORE;
    }

    public static void setAppContext(Context context) {
        _context = context;
    }

    public static void setPixelURL(String pixelURL) {
        _pixelURL = pixelURL;
    }

    public static void setPublisherSecret(String publisherSecret) {
        _publisherSecret = publisherSecret;
    }

    public static void start(HashMap<String, String> labels) {
        _measure("start", labels);
    }

    public static void view(HashMap<String, String> labels) {
        _measure("view", labels);
    }

    /**
     * Both foreground hooks have empty bodies in this stub. The real SDK uses them to record the
     * time the app spends in the foreground.
     */
    public static void onEnterForeground() {
    }

    public static void onExitForeground() {
    }

    public static List<Map<String, String>> getMeasurements() {
        return MEASUREMENTS;
    }

    private static synchronized void _measure(String type, Map<String, String> labels) {
        Map<String, String> measurement = new HashMap<>();
        if (labels != null) {
            measurement.putAll(labels);
        }
        measurement.put("ns_type", type);
        MEASUREMENTS.add(measurement);
    }

    /**
     * This stub always returns the same fixed value. The real SDK returns the visitor ID it
     * generates for the device.
     */
    public static String getVisitorID() {
        return "";
    }

    public static void hidden(HashMap<String, String> labels) {
        _measure("hidden", labels);
    }
}
