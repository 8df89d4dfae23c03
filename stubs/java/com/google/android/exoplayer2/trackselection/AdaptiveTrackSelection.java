/* Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer:exoplayer, not served by the registry): called members only. Nothing is decoded; see SimpleExoPlayer. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/** Adapts within the tracks it is given; the stand-in network is never the limit, so it takes the highest bitrate. */
public final class AdaptiveTrackSelection implements TrackSelection {
    private final TrackGroup mGroup;
    private final int mSelected;

    private AdaptiveTrackSelection(TrackGroup group, int[] tracks) {
        mGroup = group;
        int best = tracks[0];
        for (int track : tracks) {
            if (group.getFormat(track).bitrate > group.getFormat(best).bitrate) {
                best = track;
            }
        }
        mSelected = best;
    }

    @Override
    public TrackGroup getTrackGroup() {
        return mGroup;
    }

    @Override
    public Format getSelectedFormat() {
        return mGroup.getFormat(mSelected);
    }

    public static final class Factory implements TrackSelection.Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }

        @Override
        public AdaptiveTrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new AdaptiveTrackSelection(group, tracks);
        }
    }
}
