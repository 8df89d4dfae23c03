/* Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer:exoplayer, not served by the registry): called members only. Nothing is decoded; see SimpleExoPlayer. */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.ManifestMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An HLS playlist: the variants of a master playlist are the video tracks; the duration is the sum of the segments of the first variant. */
public final class HlsMediaSource extends ManifestMediaSource {
    private static final Pattern BANDWIDTH = Pattern.compile("BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");
    private static final Pattern EXTINF = Pattern.compile("#EXTINF:([\\d.]+)");

    public HlsMediaSource(Uri manifestUri, HttpDataSource.Factory dataSourceFactory) {
        super(manifestUri, dataSourceFactory);
    }

    @Override
    protected long parseDurationMs(String playlist) throws IOException {
        String media = playlist;
        String variant = firstVariant(playlist);
        if (variant != null) {
            media = read(resolve(variant));
        }
        double seconds = 0;
        Matcher matcher = EXTINF.matcher(media);
        while (matcher.find()) {
            seconds += Double.parseDouble(matcher.group(1));
        }
        return Math.round(seconds * 1000);
    }

    /**
     * Every variant becomes video/avc whatever its CODECS, and EXT-X-MEDIA renditions are ignored;
     * ExoPlayer derives formats from CODECS and also exposes alternate audio and subtitles.
     */
    @Override
    protected TrackGroupArray parseTracks(String playlist) {
        List<Format> formats = new ArrayList<>();
        for (String line : playlist.split("\n")) {
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Matcher bandwidth = BANDWIDTH.matcher(line);
                Matcher resolution = RESOLUTION.matcher(line);
                boolean sized = resolution.find();
                formats.add(new Format(String.valueOf(formats.size()), "video/avc",
                        bandwidth.find() ? Integer.parseInt(bandwidth.group(1)) : Format.NO_VALUE,
                        sized ? Integer.parseInt(resolution.group(1)) : Format.NO_VALUE,
                        sized ? Integer.parseInt(resolution.group(2)) : Format.NO_VALUE));
            }
        }
        if (formats.isEmpty()) {
            return TrackGroupArray.EMPTY;
        }
        return new TrackGroupArray(new TrackGroup(formats.toArray(new Format[formats.size()])));
    }

    /**
     * Takes the very next line as the URI, even if it is blank or a tag, whereas ExoPlayer's
     * parser skips those.
     */
    private static String firstVariant(String playlist) {
        String[] lines = playlist.split("\n");
        for (int i = 0; i < lines.length - 1; i++) {
            if (lines[i].startsWith("#EXT-X-STREAM-INF:")) {
                return lines[i + 1].trim();
            }
        }
        return null;
    }
}
