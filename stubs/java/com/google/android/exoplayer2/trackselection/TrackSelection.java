/* Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer:exoplayer, not served by the registry): called members only. Nothing is decoded; see SimpleExoPlayer. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {
    TrackGroup getTrackGroup();

    Format getSelectedFormat();

    interface Factory {
        TrackSelection createTrackSelection(TrackGroup group, int... tracks);
    }
}
