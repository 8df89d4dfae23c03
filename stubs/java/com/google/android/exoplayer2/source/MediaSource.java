/* Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer:exoplayer, not served by the registry): called members only. Nothing is decoded; see SimpleExoPlayer. */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

import java.io.IOException;

/** A media the player can be handed; the stand-in player asks it for its timeline and tracks. */
public interface MediaSource {
    void prepareSource(Listener listener);

    void releaseSource();

    interface Listener {
        void onSourceInfoRefreshed(Timeline timeline, TrackGroupArray tracks);

        void onSourceError(IOException error);
    }
}
