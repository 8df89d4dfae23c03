/* Stand-in for Google Play Services cast / cast-framework (not served by the registry): called members only. No cast device is ever found and no session starts. */
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class MediaQueueItem {
    private MediaQueueItem(MediaInfo media) {
    }

    public static class Builder {
        private final MediaQueueItem mItem;

        public Builder(MediaInfo media) {
            mItem = new MediaQueueItem(media);
        }

        public Builder setAutoplay(boolean autoplay) {
            return this;
        }

        public Builder setPreloadTime(double preloadTime) {
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            return this;
        }

        public MediaQueueItem build() {
            return mItem;
        }
    }
}
