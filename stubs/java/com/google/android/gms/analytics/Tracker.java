/* Stand-in for Google Analytics (Play Services, not served by the registry): written from the app's calls; hits are kept in memory, nothing is sent. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String _trackingId;
    private final Map<String, String> _values = new HashMap<>();
    private final List<Map<String, String>> _hits = new ArrayList<>();

    Tracker(String trackingId) {
        _trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        _values.put("&cd", screenName);
    }

    public void set(String key, String value) {
        _values.put(key, value);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(_values);
        sent.putAll(hit);
        _hits.add(sent);
    }

    public List<Map<String, String>> getHits() {
        return _hits;
    }
}
