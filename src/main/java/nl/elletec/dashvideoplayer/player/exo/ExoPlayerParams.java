/*
 * Immutable set of playback options for the Exo-based player, created only through the nested
 * builder. Callers get an ExoBuilder from builder(), chain its setters together with the inherited
 * PlayerParams.Builder setters, then call build(), which hands the builder to the private
 * constructor. The superclass constructor copies the shared options first, then the Exo-specific
 * values are copied field by field. A value that is never set keeps its Java default (null, 0 or
 * false), because build() does no checking.
 */
package nl.elletec.dashvideoplayer.player.exo;

import android.support.annotation.NonNull;

import com.conviva.api.ContentMetadata;

import java.util.List;

import nl.elletec.dashvideoplayer.player.PlayerParams;

public class ExoPlayerParams extends PlayerParams {

    @NonNull
    public final String vmapBaseUrl;
    @NonNull
    public final String uuid;
    public final long imaPosition;
    public final List<Long> imaPlayedTimes;
    public final long imaTime;
    public final boolean playOnChromecast;
    public final ContentMetadata convivaMetadata;

    /**
     * Private, so build() is the only way to create an instance.
     */
    private ExoPlayerParams(ExoBuilder builder) {
        super(builder);
        vmapBaseUrl = builder.mVmapBaseUrl;
        uuid = builder.mUuid;
        imaPosition = builder.mImaPosition;
        // The list is stored by reference, so later changes made through the caller's list show up
        // here.
        imaPlayedTimes = builder.mImaPlayedTimes;
        imaTime = builder.mImaTime;
        playOnChromecast = builder.mPlayOnChromecast;
        convivaMetadata = builder.mConvivaMetadata;
    }

    public static ExoBuilder builder() {
        return new ExoBuilder();
    }

    public static class ExoBuilder extends PlayerParams.Builder {

        private String mVmapBaseUrl, mUuid;
        private long mImaPosition = 0;
        private List<Long> mImaPlayedTimes;
        private long mImaTime;
        private boolean mPlayOnChromecast;
        private ContentMetadata mConvivaMetadata;

        public ExoBuilder setVmapBaseUrl(@NonNull String vmapBaseUrl) {
            mVmapBaseUrl = vmapBaseUrl;
            return this;
        }

        public ExoBuilder setUuid(@NonNull String uuid) {
            mUuid = uuid;
            return this;
        }

        public ExoBuilder setImaPosition(@NonNull long imaPosition) {
            mImaPosition = imaPosition;
            return this;
        }

        public ExoBuilder setImaPlayedTimes(@NonNull List<Long> imaPlayedTimes) {
            mImaPlayedTimes = imaPlayedTimes;
            return this;
        }

        public ExoBuilder setImaTime(@NonNull long imaTime) {
            mImaTime = imaTime;
            return this;
        }

        public ExoBuilder setPlayOnChromecast(boolean playOnChromecast) {
            mPlayOnChromecast = playOnChromecast;
            return this;
        }

        public ExoBuilder setConvivaMetadata(ContentMetadata contentMetadata) {
            mConvivaMetadata = contentMetadata;
            return this;
        }

        @Override
        public ExoPlayerParams build() {
            // Can be called more than once; each call makes a new instance from the builder's
            // current values.
            return new ExoPlayerParams(this);
        }
    }
}
