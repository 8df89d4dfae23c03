/* Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer:exoplayer, not served by the registry): called members only. Nothing is decoded; see SimpleExoPlayer. */
package com.google.android.exoplayer2;

/** The stand-in timeline holds one window: the duration of the media in milliseconds. */
public class Timeline {
    private final long mDurationMs;

    public Timeline(long durationMs) {
        mDurationMs = durationMs;
    }

    public long getDurationMs() {
        return mDurationMs;
    }
}
