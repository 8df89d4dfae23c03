/* Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer:exoplayer, not served by the registry): called members only. Nothing is decoded; see SimpleExoPlayer. */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in base of the HLS, DASH and progressive sources: loads the manifest on a loader thread and
 * reads its duration and tracks, without fetching any media segment.
 */
public abstract class ManifestMediaSource implements MediaSource {
    private final Uri mUri;
    private final HttpDataSource.Factory mDataSourceFactory;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mReleased;

    protected ManifestMediaSource(Uri uri, HttpDataSource.Factory dataSourceFactory) {
        mUri = uri;
        mDataSourceFactory = dataSourceFactory;
    }

    /**
     * Loads once with no retry and reports failure to onSourceError; ExoPlayer retries and reports
     * through maybeThrowSourceInfoRefreshError.
     */
    @Override
    public void prepareSource(final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String manifest = read(mUri.toString());
                    final Timeline timeline = new Timeline(parseDurationMs(manifest));
                    final TrackGroupArray tracks = parseTracks(manifest);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSourceInfoRefreshed(timeline, tracks);
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSourceError(e instanceof IOException ? (IOException) e : new IOException(e));
                        }
                    });
                }
            }
        }, "ManifestLoader").start();
    }

    private void post(Runnable runnable) {
        if (!mReleased) {
            mHandler.post(runnable);
        }
    }

    /**
     * Only suppresses later callbacks; a read in progress is not cancelled, unlike ExoPlayer,
     * which cancels its loader on release.
     */
    @Override
    public void releaseSource() {
        mReleased = true;
    }

    protected String read(String url) throws IOException {
        return new String(mDataSourceFactory.createDataSource().read(url, null, null), StandardCharsets.UTF_8);
    }

    protected String resolve(String relative) {
        return java.net.URI.create(mUri.toString()).resolve(relative).toString();
    }

    protected abstract long parseDurationMs(String manifest) throws IOException;

    protected abstract TrackGroupArray parseTracks(String manifest) throws IOException;
}
