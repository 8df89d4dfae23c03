/* Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer:exoplayer, not served by the registry): called members only. Nothing is decoded; see SimpleExoPlayer. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        return new SimpleExoPlayer(trackSelector);
    }
}
