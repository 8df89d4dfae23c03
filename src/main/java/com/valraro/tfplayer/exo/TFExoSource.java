/*
 * Builds ExoPlayer media sources for a stream URL: DASH and HLS sources read over HTTP with the
 * player's user agent and report to the bandwidth meter passed in, while the generic source uses
 * the extractor path with no meter. Each call makes a new source.
 */
package com.valraro.tfplayer.exo;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.valraro.tfplayer.common.TFPlayerUtil;

/**
 * Media sources for TFExoPlayer, by kind of stream. The meter, when given, measures the loads.
 */
public final class TFExoSource {

    private TFExoSource() {
    }

    public static MediaSource newDash(Context context, String url, DefaultBandwidthMeter meter) {
        return new DashMediaSource(Uri.parse(url), new DefaultHttpDataSourceFactory(TFPlayerUtil.getUserAgent(), meter));
    }

    public static MediaSource newHls(Context context, String url, DefaultBandwidthMeter meter) {
        return new HlsMediaSource(Uri.parse(url), new DefaultHttpDataSourceFactory(TFPlayerUtil.getUserAgent(), meter));
    }

    public static MediaSource newGeneric(Context context, String url) {
        // ExtractorMediaSource plays single-file containers such as MP4 directly, without a DASH
        // or HLS manifest.
        return new ExtractorMediaSource(Uri.parse(url), new DefaultHttpDataSourceFactory(TFPlayerUtil.getUserAgent()));
    }
}
