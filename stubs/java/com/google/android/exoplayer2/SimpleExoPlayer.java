/*
 * Stand-in for ExoPlayer 2.5's SimpleExoPlayer (com.google.android.exoplayer:exoplayer, not served
 * by the registry): called members only. It decodes nothing. From the media source it is handed it
 * reads the duration and tracks, picks a video track through the track selector, and then walks the
 * player states: buffering, ready, playing with the position advancing with the clock
 * (SystemClock), paused, seeked, ended; each reported to the listeners the code registers.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private final TrackSelector mTrackSelector;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();
    private VideoListener mVideoListener;
    private VideoRendererEventListener mVideoDebugListener;
    private AudioRendererEventListener mAudioDebugListener;

    private MediaSource mSource;
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private long mDurationMs = C.TIME_UNSET;
    /** Position at mClockBase; while playing the position runs on from there with the clock. */
    private long mPositionMs;
    private long mClockBase;
    private Format mVideoFormat;
    private Format mAudioFormat;
    private float mVolume = 1f;

    private final Runnable mEndCheck = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_READY && mPlayWhenReady && getCurrentPosition() >= mDurationMs) {
                mPositionMs = mDurationMs;
                setState(STATE_ENDED);
            } else {
                scheduleEnd();
            }
        }
    };

    SimpleExoPlayer(TrackSelector trackSelector) {
        mTrackSelector = trackSelector;
    }

    /**
     * Both view setters ignore the view, so nothing is ever drawn, whereas ExoPlayer renders the
     * video into it.
     */
    public void setVideoTextureView(TextureView textureView) {
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public void setVideoListener(VideoListener listener) {
        mVideoListener = listener;
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        mVideoDebugListener = listener;
    }

    public void setAudioDebugListener(AudioRendererEventListener listener) {
        mAudioDebugListener = listener;
    }

    /**
     * Unlike ExoPlayer's prepare, this keeps the position and any formats left over from an
     * earlier source.
     */
    public void prepare(MediaSource mediaSource) {
        mSource = mediaSource;
        setState(STATE_BUFFERING);
        mediaSource.prepareSource(new MediaSource.Listener() {
            @Override
            public void onSourceInfoRefreshed(Timeline timeline, TrackGroupArray tracks) {
                if (mSource != mediaSource) {
                    return;
                }
                onPrepared(timeline, tracks);
            }

            @Override
            public void onSourceError(IOException error) {
                if (mSource != mediaSource) {
                    return;
                }
                mState = STATE_IDLE;
                for (EventListener listener : mListeners) {
                    listener.onPlayerError(ExoPlaybackException.createForSource(error));
                }
            }
        });
    }

    private void onPrepared(Timeline timeline, TrackGroupArray tracks) {
        mDurationMs = timeline.getDurationMs();
        for (EventListener listener : mListeners) {
            listener.onTimelineChanged(timeline, null);
        }
        TrackSelection[] selections = new TrackSelection[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            TrackGroup group = tracks.get(i);
            selections[i] = mTrackSelector.selectTrack(group);
            Format format = selections[i].getSelectedFormat();
            if (format.sampleMimeType.startsWith("video")) {
                mVideoFormat = format;
            } else if (format.sampleMimeType.startsWith("audio")) {
                mAudioFormat = format;
            }
        }
        for (EventListener listener : mListeners) {
            listener.onTracksChanged(tracks, new TrackSelectionArray(selections));
        }
        if (mVideoFormat != null) {
            if (mVideoDebugListener != null) {
                mVideoDebugListener.onVideoInputFormatChanged(mVideoFormat);
            }
            if (mVideoListener != null) {
                // Rotation 0 and pixel ratio 1 are fixed, and the first frame is reported at once
                // though none is drawn; ExoPlayer takes these from the decoded video.
                mVideoListener.onVideoSizeChanged(mVideoFormat.width, mVideoFormat.height, 0, 1f);
                mVideoListener.onRenderedFirstFrame();
            }
        }
        if (mAudioFormat != null && mAudioDebugListener != null) {
            mAudioDebugListener.onAudioInputFormatChanged(mAudioFormat);
        }
        mClockBase = SystemClock.elapsedRealtime();
        setState(STATE_READY);
    }

    public void seekToDefaultPosition() {
        seekTo(0);
    }

    /**
     * No onPositionDiscontinuity is sent here, though ExoPlayer reports one for each seek.
     */
    public void seekTo(long positionMs) {
        mPositionMs = mDurationMs == C.TIME_UNSET ? Math.max(0, positionMs) : Math.max(0, Math.min(positionMs, mDurationMs));
        mClockBase = SystemClock.elapsedRealtime();
        if (mState == STATE_READY || mState == STATE_ENDED) {
            setState(STATE_BUFFERING);
            setState(STATE_READY);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady == mPlayWhenReady) {
            return;
        }
        mPositionMs = getCurrentPosition();
        mClockBase = SystemClock.elapsedRealtime();
        mPlayWhenReady = playWhenReady;
        if (mState == STATE_READY) {
            notifyState();
            scheduleEnd();
        }
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    /**
     * The move to idle reaches no listener here, unlike ExoPlayer's stop, which reports it through
     * onPlayerStateChanged.
     */
    public void stop() {
        mPositionMs = getCurrentPosition();
        mSource = null;
        mHandler.removeCallbacks(mEndCheck);
        mState = STATE_IDLE;
    }

    public void release() {
        stop();
        mListeners.clear();
    }

    public long getCurrentPosition() {
        if (mState == STATE_READY && mPlayWhenReady) {
            long position = mPositionMs + SystemClock.elapsedRealtime() - mClockBase;
            return mDurationMs == C.TIME_UNSET ? position : Math.min(position, mDurationMs);
        }
        return mPositionMs;
    }

    public long getDuration() {
        return mDurationMs;
    }

    public Format getVideoFormat() {
        return mVideoFormat;
    }

    public Format getAudioFormat() {
        return mAudioFormat;
    }

    /**
     * The volume is only stored; ExoPlayer applies it to the audio output.
     */
    public void setVolume(float volume) {
        mVolume = volume;
    }

    public float getVolume() {
        return mVolume;
    }

    private void setState(int state) {
        mState = state;
        notifyState();
        if (state == STATE_READY) {
            scheduleEnd();
        }
    }

    private void notifyState() {
        for (EventListener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, mState);
        }
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mEndCheck);
        if (mState == STATE_READY && mPlayWhenReady && mDurationMs != C.TIME_UNSET) {
            mHandler.postDelayed(mEndCheck, Math.max(0, mDurationMs - getCurrentPosition()));
        }
    }
}
