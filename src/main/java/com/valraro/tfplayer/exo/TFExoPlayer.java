/*
 * Wraps an ExoPlayer SimpleExoPlayer behind the TFPlayer interface. The constructor builds the
 * player with a DefaultTrackSelector whose factory reaches createTrackSelection here only through
 * a weak reference. createTrackSelection filters tracks by the bitrate limits in Config and
 * chooses adaptively when a bandwidth meter is set. start() seeks, registers weak forwarding
 * listeners and then prepares the source; ExoPlayer callbacks are turned into TFPlayer Listener
 * and ExoListener events. The first READY state starts a main-thread progress loop that runs until
 * stop() or onPlayerError sets mStopped. stop() releases the player, detaches every forwarder and
 * clears both listener lists.
 */
package com.valraro.tfplayer.exo;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.valraro.tfplayer.common.TFPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TFExoPlayer implements TFPlayer, Player.EventListener, SimpleExoPlayer.VideoListener, VideoRendererEventListener, AudioRendererEventListener, TrackSelection.Factory {
    /**
     * Delay in milliseconds between progress callbacks, so listeners get about ten onProgress
     * calls per second.
     */
    private static final long POSITION_INTERVAL = 100;

    /**
     * Inclusive bitrate range used to filter tracks during adaptive selection.
     */
    public static class Limit {
        public final int min;
        public final int max;

        /**
         * Default range used by Builder, from 0 to Integer.MAX_VALUE; a format with a negative
         * bitrate still fails this range.
         */
        private static Limit any() {
            return new Limit(0, Integer.MAX_VALUE);
        }

        private Limit(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Both ends are inclusive: Limit(500000, 2000000) accepts 500000 and 2000000 but rejects
         * 499999.
         */
        private boolean matches(Format format) {
            return format.bitrate >= min && format.bitrate <= max;
        }
    }

    /**
     * Settings read at three points: the constructor reads drmConfig, start() reads position and
     * sourceConfig, and createTrackSelection reads meter and both limits. Config is only created
     * through Builder.
     */
    public static class Config {
        /**
         * Sentinel position; start() calls seekToDefaultPosition instead of seekTo when it sees
         * this value.
         */
        public static final long POSITION_DEFAULT = -1;

        public final MediaSource sourceConfig;
        public final DrmSessionManager<FrameworkMediaCrypto> drmConfig;
        public final long position;
        /**
         * When null, createTrackSelection always returns a FixedTrackSelection and never an
         * adaptive one.
         */
        public final DefaultBandwidthMeter meter;
        public final Limit audioLimit;
        public final Limit videoLimit;

        private Config(MediaSource sourceConfig, DrmSessionManager<FrameworkMediaCrypto> drmConfig, long position, DefaultBandwidthMeter meter, Limit audioLimit, Limit videoLimit) {
            this.sourceConfig = sourceConfig;
            this.drmConfig = drmConfig;
            this.position = position;
            this.meter = meter;
            this.audioLimit = audioLimit;
            this.videoLimit = videoLimit;
        }

        /**
         * Fluent builder: sourceConfig is required, drmConfig and meter start as null, position
         * starts as POSITION_DEFAULT and both limits start as Limit.any().
         */
        public static class Builder {
            private final MediaSource sourceConfig;
            private DrmSessionManager<FrameworkMediaCrypto> drmConfig;
            private long position = POSITION_DEFAULT;
            private DefaultBandwidthMeter meter;
            private Limit audioLimit = TFExoPlayer.Limit.any();
            private Limit videoLimit = TFExoPlayer.Limit.any();

            public Builder(MediaSource sourceConfig) {
                this.sourceConfig = sourceConfig;
            }

            public Builder setDrmConfig(DrmSessionManager<FrameworkMediaCrypto> drmConfig) {
                this.drmConfig = drmConfig;

                return this;
            }

            public Builder setPosition(long position) {
                this.position = position;

                return this;
            }

            public Builder setMeter(DefaultBandwidthMeter meter) {
                this.meter = meter;

                return this;
            }

            /**
             * An inverted range (min > max) matches no audio format, so a group made only of audio
             * tracks falls back to its first offered track.
             */
            public Builder setAudioLimit(int min, int max) {
                this.audioLimit = new Limit(min, max);

                return this;
            }

            /**
             * Same as setAudioLimit, but for formats whose MIME type starts with "video".
             */
            public Builder setVideoLimit(int min, int max) {
                this.videoLimit = new Limit(min, max);

                return this;
            }

            public Config build() {
                return new Config(sourceConfig, drmConfig, position, meter, audioLimit, videoLimit);
            }
        }
    }

    /**
     * Receives the input formats the renderers report; a video format may be swapped for the
     * matching entry of getVideoFormats before delivery.
     */
    public interface ExoListener {
        void onVideoFormat(Format format);

        void onAudioFormat(Format format);
    } // ExoListener

    /**
     * Empty implementation, so callers override only the callback they need.
     */
    public static class ExoListenerAdapter implements ExoListener {

        @Override
        public void onVideoFormat(Format format) {

        }

        @Override
        public void onAudioFormat(Format format) {

        }
    } // ExoListenerAdapter

    /**
     * Progress loop: it is posted once to the main-thread handler at the first READY and then
     * reposts itself every POSITION_INTERVAL ms. The mStopped check at the top ends the loop
     * without removing the pending callback.
     */
    private final Runnable mPositionRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mStopped) {
                long position = getPosition();
                long duration = getDuration();

                for (Listener listener : mListeners) {
                    listener.onProgress(position, duration);
                }

                mHandler.postDelayed(this, POSITION_INTERVAL);
            }
        }
    };

    /**
     * Filled once by onTracksChanged and sorted by ascending bitrate. The getters return these
     * lists directly, so callers see later changes.
     */
    private final List<Format> mVideoFormats = new ArrayList<>();
    private final List<Format> mAudioFormats = new ArrayList<>();
    /**
     * Copy-on-write lists let a listener add or remove listeners from inside a callback while the
     * loops here iterate.
     */
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private final List<ExoListener> mExoListeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so the progress runnable runs on the main thread whichever thread
     * posts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SimpleExoPlayer mPlayer;
    private final Config mConfig;

    /**
     * Last size reported to listeners; it stays null until the first onVideoSizeChanged, so
     * getSize returns null before then.
     */
    private Point mSize;
    /**
     * Kept so that stop() can remove the same instance that start() added.
     */
    private LeakySimpleExoPlayerEventListener mEventListener;
    /**
     * mStarted turns true at the first READY and is never reset. mStopped turns true after stop()
     * or an error. Together they make onStart and the progress loop begin at most once, and never
     * after either of those.
     */
    private boolean mStarted;
    private boolean mStopped;

    /**
     * Builds the player but attaches no listeners or media; that happens in start(). The
     * selector's factory holds this object weakly and forwards to createTrackSelection.
     */
    public TFExoPlayer(Context context, Config config) {
        RenderersFactory renderersFactory = new DefaultRenderersFactory(context, config.drmConfig);
        mPlayer = ExoPlayerFactory.newSimpleInstance(renderersFactory, new DefaultTrackSelector(new LeakyTrackSelectionFactory(this)));
        mConfig = config;
    }

    /**
     * Delegates construction and then routes video output to the texture view.
     */
    public TFExoPlayer(TextureView texture, Config config) {
        this(texture.getContext(), config);

        mPlayer.setVideoTextureView(texture);
    }

    /**
     * Delegates construction and then routes video output to the surface view.
     */
    public TFExoPlayer(SurfaceView surface, Config config) {
        this(surface.getContext(), config);

        mPlayer.setVideoSurfaceView(surface);
    }

    /**
     * The order matters: seek and playWhenReady are set first, listeners are registered next and
     * prepare comes last. That way the buffering and READY callbacks caused by preparing reach
     * this object.
     */
    @Override
    public void start() {
        if (mConfig.position == Config.POSITION_DEFAULT) {
            mPlayer.seekToDefaultPosition();
        } else {
            mPlayer.seekTo(mConfig.position);
        }

        mPlayer.setPlayWhenReady(true);
        // Each listener is a forwarder that holds this object weakly. mEventListener is kept only
        // so stop() can remove it.
        mEventListener = new LeakySimpleExoPlayerEventListener(this);
        mPlayer.addListener(mEventListener);
        mPlayer.setVideoListener(new LeakySimpleExoPlayerVideoListener(this));
        mPlayer.setVideoDebugListener(new LeakyVideoRendererEventListener(this));
        mPlayer.setAudioDebugListener(new LeakyAudioRendererEventListener(this));
        mPlayer.prepare(mConfig.sourceConfig);
    }

    @Override
    public void play() {
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        mPlayer.setPlayWhenReady(false);
    }

    @Override
    public void seek(long position) {
        mPlayer.seekTo(position);
    }

    /**
     * Terminal: mStopped is set first so a pending progress run exits, then the player is stopped
     * and released. Listeners get onStop before the lists are cleared, so nothing reaches them
     * afterwards. mPlayer is final and released here, so this instance cannot be started again.
     */
    @Override
    public void stop() {
        mStopped = true;

        mPlayer.stop();
        mPlayer.release();

        for (Listener listener : mListeners) {
            listener.onStop();
        }

        mPlayer.removeListener(mEventListener);
        mPlayer.setVideoListener(null);
        mPlayer.setVideoDebugListener(null);
        mPlayer.setAudioDebugListener(null);

        mListeners.clear();
        mExoListeners.clear();
    }

    @Override
    public long getPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public Point getSize() {
        return mSize;
    }

    @Override
    public boolean isStarted() {
        return mStarted;
    }

    /**
     * True only after the first READY and while playWhenReady is set. It stays true during later
     * buffering, because mStarted is never cleared.
     */
    @Override
    public boolean isPlaying() {
        return mPlayer.getPlayWhenReady() && isStarted();
    }

    @Override
    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    /**
     * Records formats only while both lists are empty, so later track changes leave them
     * unchanged. Formats without a sampleMimeType are skipped, and the "video" or "audio" prefix
     * picks the list; any other type, such as text, is ignored. Sorting then orders each list by
     * bitrate: video tracks at 3000000 and 800000 become [800000, 3000000].
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        if (mVideoFormats.size() <= 0 && mAudioFormats.size() <= 0) {
            for (int i = 0; i < trackGroups.length; i++) {
                TrackGroup group = trackGroups.get(i);

                for (int j = 0; j < group.length; j++) {
                    Format format = group.getFormat(j);

                    if (format.sampleMimeType == null) {
                        continue;
                    }

                    if (format.sampleMimeType.startsWith("video")) {
                        mVideoFormats.add(format);
                    } else if (format.sampleMimeType.startsWith("audio")) {
                        mAudioFormats.add(format);
                    }
                }
            }

            Collections.sort(mVideoFormats, new FormatComparator());
            Collections.sort(mAudioFormats, new FormatComparator());
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Maps ExoPlayer states to listener events. BUFFERING sends onLoad every time. The first READY
     * marks the player started, starts progress and sends onStart; later READY reports send onPlay
     * or onPause depending on playWhenReady. ENDED sends onEnd, and IDLE is ignored.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                for (Listener listener : mListeners) {
                    listener.onLoad();
                }

                break;

            case Player.STATE_READY:
                // ExoPlayer also reports a state change when only playWhenReady changes, so play()
                // and pause() while ready come back here as onPlay or onPause.
                if (mStarted) {
                    if (playWhenReady) {
                        for (Listener listener : mListeners) {
                            listener.onPlay();
                        }
                    } else {
                        for (Listener listener : mListeners) {
                            listener.onPause();
                        }
                    }
                } else {
                    // Prevents a READY that arrives after stop() or an error from starting the
                    // progress loop or sending onStart.
                    if (!mStopped) {
                        mStarted = true;

                        mHandler.post(mPositionRunnable);

                        for (Listener listener : mListeners) {
                            listener.onStart();
                        }
                    }
                }

                break;

            case Player.STATE_ENDED:
                for (Listener listener : mListeners) {
                    listener.onEnd();
                }

                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    /**
     * Setting mStopped ends the progress loop and blocks a later onStart. The player itself is not
     * stopped or released here. Listeners receive an Error carrying code 2000 and the original
     * exception.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        mStopped = true;

        Error error = new Error(2000, e);

        for (Listener listener : mListeners) {
            listener.onError(error);
        }
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRenderedFirstFrame() {

    }

    /**
     * Reached from DefaultTrackSelector through LeakyTrackSelectionFactory. With one offered track
     * or no meter, the result is a fixed selection of the last offered index. Otherwise tracks
     * outside the limits are dropped. For example, video bitrates 400000, 1200000 and 4000000 with
     * videoLimit(500000, 2000000) leave only index 1, which goes to AdaptiveTrackSelection.
     */
    @Override
    public TrackSelection createTrackSelection(TrackGroup group, int... tracks) {
        if (tracks.length == 1 || mConfig.meter == null) {
            return new FixedTrackSelection(group, tracks[tracks.length - 1]);
        }

        // Keep only the tracks whose bitrate fits the configured limits
        List<Integer> suitable = new ArrayList<>();

        // Collected indices are offered positions within the group, in offered order. A format
        // that is neither video nor audio is never added.
        for (int i : tracks) {
            Format format = group.getFormat(i);

            if (format.sampleMimeType.startsWith("video")) {
                if (mConfig.videoLimit.matches(format)) {
                    suitable.add(i);
                }
            } else if (format.sampleMimeType.startsWith("audio")) {
                if (mConfig.audioLimit.matches(format)) {
                    suitable.add(i);
                }
            }
        }

        if (suitable.isEmpty()) {
            // The recursive call passes a single index, so it takes the length-1 branch and fixes
            // on the first offered track, not the last as in the no-meter case.
            return createTrackSelection(group, tracks[0]);
        }

        int[] suitableTracks = new int[suitable.size()];

        for (int i = 0; i < suitable.size(); i++) {
            suitableTracks[i] = suitable.get(i);
        }

        // A new adaptive factory is created on each call, and every call shares the configured
        // meter.
        return new AdaptiveTrackSelection.Factory(mConfig.meter).createTrackSelection(group, suitableTracks);
    }

    /**
     * Current format as reported by ExoPlayer, unlike getVideoFormats, which lists every recorded
     * video format.
     */
    public Format getVideoFormat() {
        return mPlayer.getVideoFormat();
    }

    public List<Format> getVideoFormats() {
        return mVideoFormats;
    }

    public Format getAudioFormat() {
        return mPlayer.getAudioFormat();
    }

    public List<Format> getAudioFormats() {
        return mAudioFormats;
    }

    /**
     * Unmuting sets the volume to 1.0, not back to any earlier level.
     */
    public void setMuteEnabled(boolean enabled) {
        mPlayer.setVolume(enabled ? 0.0f : 1.0f);
    }

    /**
     * Only an exact 0.0 volume counts as muted; any other value reads as not muted.
     */
    public boolean getMuteEnabled() {
        return Float.compare(mPlayer.getVolume(), 0.0f) == 0;
    }

    public void addExoListener(ExoListener listener) {
        mExoListeners.add(listener);
    }

    public void removeExoListener(ExoListener listener) {
        mExoListeners.remove(listener);
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    /**
     * Replaces the reported format with the first recorded one of the same width and height, so
     * listeners receive an object from getVideoFormats. If nothing matches, or the list is still
     * empty, the reported format is passed on as received.
     */
    @Override
    public void onVideoInputFormatChanged(Format format) {
        Format updatedFormat = format;

        for (Format videoFormat : mVideoFormats) {
            if (format.width == videoFormat.width && format.height == videoFormat.height) {
                updatedFormat = videoFormat;

                break;
            }
        }

        for (ExoListener listener : mExoListeners) {
            listener.onVideoFormat(updatedFormat);
        }
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    /**
     * Listeners hear only real changes. The first call always reports, because equals(null) is
     * false; later calls report only when width or height differs from mSize.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Point size = new Point(width, height);

        if (!size.equals(mSize)) {
            mSize = new Point(width, height);

            for (Listener listener : mListeners) {
                listener.onSize(mSize);
            }
        }
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {

    }

    @Override
    public void onAudioEnabled(DecoderCounters counters) {

    }

    @Override
    public void onAudioSessionId(int audioSessionId) {

    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    /**
     * Audio formats are forwarded as received, with no lookup in mAudioFormats.
     */
    @Override
    public void onAudioInputFormatChanged(Format format) {
        for (ExoListener listener : mExoListeners) {
            listener.onAudioFormat(format);
        }
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {

    }

    /**
     * Orders formats by ascending bitrate; used to sort both format lists.
     */
    private static class FormatComparator implements Comparator<Format> {
        @Override
        public int compare(Format lhs, Format rhs) {
            return lhs.bitrate - rhs.bitrate;
        }
    }

    /**
     * Forwards each Player.EventListener callback to the TFExoPlayer it holds weakly. Once that
     * object has been collected, callbacks are silently dropped.
     */
    private static class LeakySimpleExoPlayerEventListener implements Player.EventListener {
        private final WeakReference<TFExoPlayer> mPlayer;

        private LeakySimpleExoPlayerEventListener(TFExoPlayer player) {
            mPlayer = new WeakReference<>(player);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            if (mPlayer.get() != null) {
                mPlayer.get().onTimelineChanged(timeline, manifest);
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            if (mPlayer.get() != null) {
                mPlayer.get().onTracksChanged(trackGroups, trackSelections);
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            if (mPlayer.get() != null) {
                mPlayer.get().onLoadingChanged(isLoading);
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (mPlayer.get() != null) {
                mPlayer.get().onPlayerStateChanged(playWhenReady, playbackState);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            if (mPlayer.get() != null) {
                mPlayer.get().onRepeatModeChanged(repeatMode);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (mPlayer.get() != null) {
                mPlayer.get().onPlayerError(error);
            }
        }

        @Override
        public void onPositionDiscontinuity() {
            if (mPlayer.get() != null) {
                mPlayer.get().onPositionDiscontinuity();
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            if (mPlayer.get() != null) {
                mPlayer.get().onPlaybackParametersChanged(playbackParameters);
            }
        }
    }

    /**
     * Same weak forwarding for the video size and first-frame callbacks.
     */
    private static class LeakySimpleExoPlayerVideoListener implements SimpleExoPlayer.VideoListener {
        private final WeakReference<TFExoPlayer> mPlayer;

        private LeakySimpleExoPlayerVideoListener(TFExoPlayer player) {
            mPlayer = new WeakReference<>(player);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (mPlayer.get() != null) {
                mPlayer.get().onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            if (mPlayer.get() != null) {
                mPlayer.get().onRenderedFirstFrame();
            }
        }
    }

    /**
     * Same weak forwarding for the video renderer debug callbacks, including input format and size
     * changes.
     */
    private static class LeakyVideoRendererEventListener implements VideoRendererEventListener {
        private final WeakReference<TFExoPlayer> mPlayer;

        private LeakyVideoRendererEventListener(TFExoPlayer player) {
            mPlayer = new WeakReference<>(player);
        }

        @Override
        public void onVideoEnabled(DecoderCounters counters) {
            if (mPlayer.get() != null) {
                mPlayer.get().onVideoEnabled(counters);
            }
        }

        @Override
        public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            if (mPlayer.get() != null) {
                mPlayer.get().onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
            }
        }

        @Override
        public void onVideoInputFormatChanged(Format format) {
            if (mPlayer.get() != null) {
                mPlayer.get().onVideoInputFormatChanged(format);
            }
        }

        @Override
        public void onDroppedFrames(int count, long elapsedMs) {
            if (mPlayer.get() != null) {
                mPlayer.get().onDroppedFrames(count, elapsedMs);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (mPlayer.get() != null) {
                mPlayer.get().onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
            }
        }

        @Override
        public void onRenderedFirstFrame(Surface surface) {
            if (mPlayer.get() != null) {
                mPlayer.get().onRenderedFirstFrame(surface);
            }
        }

        @Override
        public void onVideoDisabled(DecoderCounters counters) {
            if (mPlayer.get() != null) {
                mPlayer.get().onVideoDisabled(counters);
            }
        }
    }

    /**
     * Same weak forwarding for the audio renderer debug callbacks, including input format changes.
     */
    private static class LeakyAudioRendererEventListener implements AudioRendererEventListener {
        private final WeakReference<TFExoPlayer> mPlayer;

        private LeakyAudioRendererEventListener(TFExoPlayer player) {
            mPlayer = new WeakReference<>(player);
        }

        @Override
        public void onAudioEnabled(DecoderCounters counters) {
            if (mPlayer.get() != null) {
                mPlayer.get().onAudioEnabled(counters);
            }
        }

        @Override
        public void onAudioSessionId(int audioSessionId) {
            if (mPlayer.get() != null) {
                mPlayer.get().onAudioSessionId(audioSessionId);
            }
        }

        @Override
        public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            if (mPlayer.get() != null) {
                mPlayer.get().onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
            }
        }

        @Override
        public void onAudioInputFormatChanged(Format format) {
            if (mPlayer.get() != null) {
                mPlayer.get().onAudioInputFormatChanged(format);
            }
        }

        @Override
        public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
            if (mPlayer.get() != null) {
                mPlayer.get().onAudioTrackUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
            }
        }

        @Override
        public void onAudioDisabled(DecoderCounters counters) {
            if (mPlayer.get() != null) {
                mPlayer.get().onAudioDisabled(counters);
            }
        }
    }

    /**
     * Weak forwarder for track selection. If the TFExoPlayer has been collected, it fixes on the
     * last offered track, as the single-track and no-meter cases do.
     */
    private static class LeakyTrackSelectionFactory implements TrackSelection.Factory {
        private final WeakReference<TFExoPlayer> mPlayer;

        private LeakyTrackSelectionFactory(TFExoPlayer player) {
            mPlayer = new WeakReference<>(player);
        }

        @Override
        public TrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return mPlayer.get() == null ? new FixedTrackSelection(group, tracks[tracks.length - 1]) : mPlayer.get().createTrackSelection(group, tracks);
        }
    }
}
