/* Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer:exoplayer, not served by the registry): called members only. Nothing is decoded; see SimpleExoPlayer. */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.ManifestMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A DASH manifest: mediaPresentationDuration is the duration, each Representation a track. */
public final class DashMediaSource extends ManifestMediaSource {
    private static final Pattern DURATION = Pattern.compile("mediaPresentationDuration=\"PT(?:([\\d.]+)H)?(?:([\\d.]+)M)?(?:([\\d.]+)S)?\"");
    private static final Pattern REPRESENTATION = Pattern.compile("<Representation\\b([^>]*)>");

    public DashMediaSource(Uri manifestUri, HttpDataSource.Factory dataSourceFactory) {
        super(manifestUri, dataSourceFactory);
    }

    /**
     * Reads only PT hour, minute and second parts, so a duration with days, or no duration, gives
     * 0; ExoPlayer parses full xs:duration values.
     */
    @Override
    protected long parseDurationMs(String manifest) {
        Matcher matcher = DURATION.matcher(manifest);
        if (!matcher.find()) {
            return 0;
        }
        double seconds = 0;
        double[] unit = {3600, 60, 1};
        for (int i = 0; i < 3; i++) {
            if (matcher.group(i + 1) != null) {
                seconds += Double.parseDouble(matcher.group(i + 1)) * unit[i];
            }
        }
        return Math.round(seconds * 1000);
    }

    /**
     * A Representation is video only if it has its own width; every other one becomes
     * audio/mp4a-latm, where ExoPlayer reads mimeType, codecs and AdaptationSet attributes.
     */
    @Override
    protected TrackGroupArray parseTracks(String manifest) {
        List<Format> video = new ArrayList<>();
        List<Format> audio = new ArrayList<>();
        Matcher matcher = REPRESENTATION.matcher(manifest);
        while (matcher.find()) {
            String attributes = matcher.group(1);
            int width = attribute(attributes, "width");
            if (width != Format.NO_VALUE) {
                video.add(new Format(String.valueOf(video.size()), "video/avc", attribute(attributes, "bandwidth"), width, attribute(attributes, "height")));
            } else {
                audio.add(new Format(String.valueOf(audio.size()), "audio/mp4a-latm", attribute(attributes, "bandwidth"), Format.NO_VALUE, Format.NO_VALUE));
            }
        }
        List<TrackGroup> groups = new ArrayList<>();
        if (!video.isEmpty()) {
            groups.add(new TrackGroup(video.toArray(new Format[video.size()])));
        }
        if (!audio.isEmpty()) {
            groups.add(new TrackGroup(audio.toArray(new Format[audio.size()])));
        }
        return new TrackGroupArray(groups.toArray(new TrackGroup[groups.size()]));
    }

    private static int attribute(String attributes, String name) {
        Matcher matcher = Pattern.compile("\\b" + name + "=\"(\\d+)\"").matcher(attributes);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : Format.NO_VALUE;
    }
}
