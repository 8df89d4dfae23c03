/* Stand-in for Google Play Services cast / cast-framework (not served by the registry): called members only. No cast device is ever found and no session starts. */
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class MediaInfo {
    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private int mStreamType;
    private MediaMetadata mMetadata;

    /**
     * The content id is dropped here, as are content type and custom data from the builder; the
     * real class keeps all three.
     */
    private MediaInfo(String contentId) {
    }

    public int getStreamType() {
        return mStreamType;
    }

    public MediaMetadata getMetadata() {
        return mMetadata;
    }

    public static class Builder {
        private final MediaInfo mInfo;

        public Builder(String contentId) {
            mInfo = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            mInfo.mStreamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mInfo.mMetadata = metadata;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            return this;
        }

        public MediaInfo build() {
            return mInfo;
        }
    }
}
