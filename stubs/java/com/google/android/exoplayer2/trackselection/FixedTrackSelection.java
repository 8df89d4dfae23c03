/* Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer:exoplayer, not served by the registry): called members only. Nothing is decoded; see SimpleExoPlayer. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public final class FixedTrackSelection implements TrackSelection {
    private final TrackGroup mGroup;
    private final int mTrack;

    public FixedTrackSelection(TrackGroup group, int track) {
        mGroup = group;
        mTrack = track;
    }

    @Override
    public TrackGroup getTrackGroup() {
        return mGroup;
    }

    @Override
    public Format getSelectedFormat() {
        return mGroup.getFormat(mTrack);
    }
}
