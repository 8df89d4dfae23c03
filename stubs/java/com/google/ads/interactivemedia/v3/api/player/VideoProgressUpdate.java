/* Stand-in for the IMA SDK (Google Interactive Media Ads), which no registry serves: called members only. No ad is ever filled. */
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    private final long mCurrentTime;
    private final long mDuration;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        mCurrentTime = currentTimeMs;
        mDuration = durationMs;
    }

    public float getDuration() {
        return mDuration / 1000f;
    }
}
