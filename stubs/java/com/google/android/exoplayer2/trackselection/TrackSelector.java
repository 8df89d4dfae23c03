/* Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer:exoplayer, not served by the registry): called members only. Nothing is decoded; see SimpleExoPlayer. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

public abstract class TrackSelector {
    /** Chooses the track of one group the player will play. */
    public abstract TrackSelection selectTrack(TrackGroup group);
}
