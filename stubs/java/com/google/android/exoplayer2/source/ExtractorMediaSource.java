/* Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer:exoplayer, not served by the registry): called members only. Nothing is decoded; see SimpleExoPlayer. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.HttpDataSource;

/** A single media file (an ad creative); the stand-in does not read it and knows no duration or tracks. */
public final class ExtractorMediaSource extends ManifestMediaSource {
    public ExtractorMediaSource(Uri uri, HttpDataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    @Override
    protected String read(String url) {
        return "";
    }

    @Override
    protected long parseDurationMs(String manifest) {
        return 0;
    }

    @Override
    protected TrackGroupArray parseTracks(String manifest) {
        return TrackGroupArray.EMPTY;
    }
}
