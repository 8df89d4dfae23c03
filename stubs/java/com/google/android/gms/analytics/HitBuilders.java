/* Stand-in for Google Analytics (Play Services, not served by the registry): written from the app's calls; hits are kept in memory, nothing is sent. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> _map = new HashMap<>();

        @SuppressWarnings("unchecked")
        public T set(String key, String value) {
            // A null key is stored here as a map entry, unlike Google Analytics, where set skips a
            // null key and logs a warning.
            _map.put(key, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setCustomDimension(int index, String value) {
            _map.put("&cd" + index, value);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(_map);
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
        public AppViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder(String category, String action) {
            this();
            set("&ec", category);
            set("&ea", action);
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }
}
