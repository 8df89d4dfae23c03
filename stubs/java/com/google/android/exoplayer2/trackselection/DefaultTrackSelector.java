/* Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer:exoplayer, not served by the registry): called members only. Nothing is decoded; see SimpleExoPlayer. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

/** Offers every track of a group to the selection factory it was made with. */
public class DefaultTrackSelector extends TrackSelector {
    private final TrackSelection.Factory mFactory;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        mFactory = adaptiveTrackSelectionFactory;
    }

    @Override
    public TrackSelection selectTrack(TrackGroup group) {
        int[] tracks = new int[group.length];
        for (int i = 0; i < tracks.length; i++) {
            tracks[i] = i;
        }
        return mFactory.createTrackSelection(group, tracks);
    }
}
